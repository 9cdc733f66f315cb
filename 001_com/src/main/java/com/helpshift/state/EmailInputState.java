package com.helpshift.state;

public class EmailInputState extends TextValidationState {

    public EmailInputState(boolean required) {
        super(required);
    }

    public final void setText(String text) {
        //Set new text only when text !=old value trimmed
        if (!this.getTrimmedText().equals(text)) {
            // The new text is stored untrimmed and only notifies through setValidationResult, so a
            // change with no prior result posts nothing.
            this.text = text;
            //If new text and validation result exists then reset validation result
            if (this.getValidationResult() != null) {
                setValidationResult(null);
            }
        }
    }

    public final void setValidationResult(ValidationResult validationResult) {
        this.validationResult = validationResult;
        notifyChanged(this);
    }
}
