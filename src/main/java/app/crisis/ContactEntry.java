/*
 * Holds one name and phone pair read from the device contacts; a contact with several numbers
 * gives one entry per number. It starts unselected.
 */
package app.crisis;

class ContactEntry
{
    final ContactImportFragment owner;
    boolean selected;
    String phone;
    String name;

    ContactEntry(ContactImportFragment owner, String name, String phone)
    {
        this.owner = owner;
        this.selected = false;
        this.name = name;
        this.phone = phone;
    }
}
