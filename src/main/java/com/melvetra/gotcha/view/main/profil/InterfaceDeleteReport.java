/*
 * Callbacks that pass report, delete or plain text strings to a listener.
 */
package com.melvetra.gotcha.view.main.profil;

public interface InterfaceDeleteReport {
    void sendReportText(String report);

    void sendDeleteText(String text);

    void normalText(String text);
}
