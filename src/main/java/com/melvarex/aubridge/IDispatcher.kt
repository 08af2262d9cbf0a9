/*
 * Contract for sending an incoming Ask request on to whatever handles it.
 */
package com.melvarex.aubridge

interface IDispatcher {
    fun dispatch(ask: Ask)
}
