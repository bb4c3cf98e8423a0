package so.contacts.hub.ui.contacts;

/**
 * An entry of the vcf file chooser of SelectContactsShow.
 */
interface VcfFileItem {

    /** The name shown in the chooser. */
    String getFileName();

    /** The path of the file, which VcfFileImportThread reads the contacts and numbers from. */
    String getNumbers();
}
