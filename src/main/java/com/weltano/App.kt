/*
 * Declares the application class, which adds nothing beyond Android's Application.
 */
package com.weltano

import android.app.Application

class App: Application()
