package common.core.base.util.activity

import android.content.Intent

/**
 * What an activity gave back: its result code and data.
 */
class ContractResult(val code: Code, val data: Intent?) {
    data class Code(val value: Int)
}
