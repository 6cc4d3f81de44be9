/*
 * Creates a new SquaresModel on every call instead of sharing one instance.
 */
package com.telradex.mvp.presenter

import com.telradex.mvp.model.SquaresModel

internal object SquaresModelFactory : () -> SquaresModel {
    override fun invoke(): SquaresModel {
        return SquaresModel()
    }
}
