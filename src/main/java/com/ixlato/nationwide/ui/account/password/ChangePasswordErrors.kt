/*
 * Lists the password rule failures that the controller turns into messages on the new-password
 * field.
 */
package com.ixlato.nationwide.ui.account.password

enum class ChangePasswordErrors {
    PW_EMPTY,
    PW_VERIFY,
    PW_MATCH,
    PW_DIGIT,
    PW_UPPER,
    PW_LOWER,
    PW_MIN_CHAR
}
