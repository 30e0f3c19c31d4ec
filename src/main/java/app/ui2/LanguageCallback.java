/*
 * One-method callback through which LanguageDialog hands back the code the user confirmed.
 */
package app.ui2;

public interface LanguageCallback
{
    public void onLanguageChosen (String languageCode);
}
