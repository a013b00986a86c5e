/*
 * Enumerates four actions: save photo, go back, select photo, retry.
 */
package com.garvarex.frontend.validate;

public enum ValidateAction {
    SavePhoto,
    GoBack,
    SelectPhoto,
    Retry
}
