/*
 * Shared do-nothing handler for any slot that expects a () -> Unit.
 */
package com.neusoft.niox.presentation.account.login

internal object LoginButtonsNoOp : () -> Unit {
    override fun invoke() { }
}
