/*
 * Serves the static CONTACTS list as the device's contacts provider. Paths starting with
 * /data/phones answer contact ids with numbers, and any other path answers ids with display names.
 * Both can be narrowed to one contact by its id. Insert, delete and update change nothing.
 */
package sjz.cn.bill.placeorder;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

/** The device's address book (the contacts provider): the contacts the start command or a test gave it. */
public class DeviceContacts extends ContentProvider {
    /** {name, phone}; a contact's _ID is its place here plus one. */
    static final List<String[]> CONTACTS = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        String path = uri.getPath() == null ? "" : uri.getPath();
        // Phone rows are filtered by the first selection argument alone: args {"2"} yields only
        // the second contact's number, and null or empty args yield every contact; the selection
        // text itself is not read.
        if (path.startsWith("/data/phones")) {
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID, "data1"});
            for (int i = 0; i < CONTACTS.size(); i++) {
                if (args == null || args.length == 0 || args[0].equals(String.valueOf(i + 1))) c.addRow(new Object[]{i + 1, CONTACTS.get(i)[1]});
            }
            return c;
        }
        MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
        String last = uri.getLastPathSegment();
        for (int i = 0; i < CONTACTS.size(); i++) {
            // A numeric last segment picks one contact, e.g. …/contacts/2 gives the second; a
            // non-numeric segment such as "contacts" lists them all.
            if (last == null || !last.matches("\\d+") || last.equals(String.valueOf(i + 1))) c.addRow(new Object[]{i + 1, CONTACTS.get(i)[0]});
        }
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
