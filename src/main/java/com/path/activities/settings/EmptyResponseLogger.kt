package com.path.activities.settings

import com.path.base.dialog.ToastHelper

internal object EmptyResponseLogger : Runnable {
    override fun run() { performRun() }

    private fun performRun() = ToastHelper.showText("empty")
}
