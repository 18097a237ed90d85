// Stand-in for ML Kit natural language (com.google.firebase.ml.naturallanguage.FirebaseNaturalLanguage):
// hands out translators.
package com.google.firebase.ml.naturallanguage;

import com.google.firebase.ml.naturallanguage.translate.FirebaseTranslator;
import com.google.firebase.ml.naturallanguage.translate.FirebaseTranslatorOptions;

/**
 * Singleton that hands out translators; getTranslator ignores its options, unlike ML Kit.
 */
public class FirebaseNaturalLanguage {
    private static final FirebaseNaturalLanguage instance = new FirebaseNaturalLanguage();

    public static FirebaseNaturalLanguage getInstance() {
        return instance;
    }

    public FirebaseTranslator getTranslator(FirebaseTranslatorOptions options) {
        return new FirebaseTranslator();
    }
}
