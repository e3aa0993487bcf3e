package common.core.base.util.activity

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract

/**
 * Launches the given intent and hands back its result as it is.
 */
class IntentContract(private val intent: Intent) : ActivityResultContract<Unit, ContractResult>() {

    override fun createIntent(context: Context, input: Unit): Intent = intent

    override fun parseResult(resultCode: Int, intent: Intent?) = ContractResult(ContractResult.Code(resultCode), intent)
}
