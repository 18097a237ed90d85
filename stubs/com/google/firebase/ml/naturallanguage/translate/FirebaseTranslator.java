// Stand-in for ML Kit translation (com.google.firebase.ml.naturallanguage.translate.FirebaseTranslator):
// the on-device translation models cannot be had here, so fetching one fails, and without a
// model there is no translation.
package com.google.firebase.ml.naturallanguage.translate;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

public class FirebaseTranslator {
    public Task<Void> downloadModelIfNeeded() {
        return Tasks.forException(new FirebaseException("Translation models cannot be downloaded here."));
    }

    public Task<String> translate(String text) {
        return Tasks.forException(new FirebaseException("No translation model is downloaded."));
    }
}
