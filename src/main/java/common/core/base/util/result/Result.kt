/*
 * A success or failure value; because the class is sealed, a when over it can be exhaustive.
 */
package common.core.base.util.result

sealed class Result<out S, out F> {
    data class Success<out S>(val value: S) : Result<S, Nothing>()
    data class Failure<out F>(val value: F) : Result<Nothing, F>()
}
