package com.belmetia.alphabetswebtech;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;

import java.util.List;

/**
 * Base of the form screens: validate() runs the Saripaar rules on the screen's annotated fields.
 */
public class AppActivity extends AppCompatActivity implements Validator.ValidationListener {
    private Validator validator;
    private boolean valid;

    /**
     * Returns whether every rule passes; each failing rule's message is shown on its view.
     */
    protected boolean validate() {
        if (validator == null) {
            validator = new Validator(this);
            validator.setValidationListener(this);
        }
        validator.validate();
        return valid;
    }

    @Override
    public void onValidationSucceeded() {
        valid = true;
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        valid = false;
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            }
        }
    }
}
