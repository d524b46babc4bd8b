package com.ixlato.lib.medicine

import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.ixlato.nationwide.ui.tools.homescreens.ToolsHomescreenContract
import com.ixlato.nationwide.ui.tools.homescreens.items.ToolsHomescreenItem
import org.koin.java.KoinJavaComponent

/** The intent of the child's tool-kit home screen tile of type T, as the app lists and taps it. */
inline fun <reified T : ToolsHomescreenItem> toolKitTile(module: String, child: String): Intent {
    val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    return KoinJavaComponent.get<ToolsHomescreenContract.Interactor>(ToolsHomescreenContract.Interactor::class.java)
        .getItems(app, module, child).blockingLast().filterIsInstance<T>().single().getIntent(app)
}

/** The epilepsy tool kit's module id. */
const val EPILEPSY = "1244"
