/*
 * Enumerates six outcomes: two successes and four validate-code failures.
 */
package com.garvarex.frontend.validate;

public enum ValidateResult {
    Activate_Success,
    Verify_Success,
    Validate_Code_Cannot_Fetched,
    Validate_Code_Expired,
    Validate_Code_Usedup,
    Validate_Code_Unavailable
}
