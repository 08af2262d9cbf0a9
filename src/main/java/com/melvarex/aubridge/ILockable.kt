/*
 * Contract for a read-only flag that tells whether the implementer is locked.
 */
package com.melvarex.aubridge

interface ILockable {
    val isLocked: Boolean
}
