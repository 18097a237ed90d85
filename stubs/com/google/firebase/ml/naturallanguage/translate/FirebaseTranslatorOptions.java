// Stand-in for ML Kit translation (com.google.firebase.ml.naturallanguage.translate.FirebaseTranslatorOptions):
// the languages to translate between (no model for any of them can be had here).
package com.google.firebase.ml.naturallanguage.translate;

public class FirebaseTranslatorOptions {
    public static class Builder {
        public Builder setSourceLanguage(int language) {
            return this;
        }

        public Builder setTargetLanguage(int language) {
            return this;
        }

        public FirebaseTranslatorOptions build() {
            return new FirebaseTranslatorOptions();
        }
    }
}
