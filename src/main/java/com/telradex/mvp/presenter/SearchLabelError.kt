package com.telradex.mvp.presenter

internal class SearchLabelError(private val presenter: SquarePresenter) : (String) -> Unit {
    override fun invoke(code: String) {
        // Every error code gets the same message; the code itself is ignored.
        presenter.view?.error(27, "没有搜索到结果")
    }
}
