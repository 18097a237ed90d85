// Stand-in for ML Kit translation (com.google.firebase.ml.naturallanguage.translate.FirebaseTranslateLanguage):
// the language codes the app names.
package com.google.firebase.ml.naturallanguage.translate;

public class FirebaseTranslateLanguage {
    public static final int EN = 1;
    public static final int ID = 2;
}
