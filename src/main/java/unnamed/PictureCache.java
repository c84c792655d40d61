/*
 * Process-wide cache of pre-rendered SVG graphics, keyed by the int constants declared in
 * ResourceIds. Construction reads the keys by reflection and loads previously serialized pictures
 * from the app-private file named by cacheFileName. The loaded pictures are kept only if their
 * keys match the current ids one for one; otherwise the cache starts empty. save renders every
 * missing id from its SVG resource, adds the picture and its bytes to the two maps, and rewrites
 * the file if anything was missing. getPicture returns null for ids not yet rendered.
 */
package unnamed;

import android.content.Context;
import android.graphics.Picture;
import android.util.SparseArray;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import com.caverock.androidsvg.SVG;

import pl.com.mirerio.afrmobile.MainApplication;

public final class PictureCache implements Serializable {
    /**
     * File name within the app's private files directory.
     */
    public static String cacheFileName = "graphics.ac";

    private static PictureCache instance;
    /**
     * Pictures by resource id; a SparseArray keeps its keys in ascending order.
     */
    private SparseArray pictures = new SparseArray();
    /**
     * Filled from the fields of ResourceIds, in the order getDeclaredFields returns them.
     */
    private int[] pictureKeys;
    /**
     * Picture bytes by id, the form written to and read from the cache file.
     */
    private HashMap serializedPictures;

    private PictureCache() {
        boolean valid = false;
        this.serializedPictures = new HashMap();
        Field[] declaredFields = ResourceIds.class.getDeclaredFields();
        this.pictureKeys = new int[declaredFields.length];
        int length = declaredFields.length;
        for (int i = 0; i < length; i++) {
            try {
                // getInt(null) reads the value of a static int field.
                this.pictureKeys[i] = declaredFields[i].getInt(null);
            } catch (Exception e) {
                // a field that cannot be read as an int keeps the key 0
            }
        }
        try {
            // A missing or unreadable file is only logged; serializedPictures then stays an empty
            // map, so the cache starts empty.
            FileInputStream openFileInput = MainApplication.getInstance().getApplicationContext().openFileInput(cacheFileName);
            ObjectInputStream objectInputStream = new ObjectInputStream(openFileInput);
            this.serializedPictures = (HashMap) objectInputStream.readObject();
            objectInputStream.close();
            openFileInput.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // Rebuilds each Picture from its stored bytes.
        for (Map.Entry entry : (Set<Map.Entry>) this.serializedPictures.entrySet()) {
            byte[] bytes = (byte[]) entry.getValue();
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
            Integer key = (Integer) entry.getKey();
            Picture picture = Picture.createFromStream(byteArrayInputStream);
            this.pictures.put(key.intValue(), picture);
        }
        // the stored cache is only used when it holds exactly the current resource ids
        if (this.pictures.size() == this.pictureKeys.length) {
            valid = true;
            for (int i = 0; i < this.pictureKeys.length; i++) {
                // keyAt walks the sorted keys, so the match holds only when getDeclaredFields
                // lists the ids in ascending order. For example, ids {5, 3} never match stored
                // keys {3, 5}.
                if (this.pictures.keyAt(i) != this.pictureKeys[i]) {
                    valid = false;
                    break;
                }
            }
        }
        if (!valid) {
            // Clearing both maps makes save render and store every id again.
            this.pictures.clear();
            this.serializedPictures.clear();
        }
    }

    public static PictureCache getInstance() {
        if (instance == null) {
            instance = new PictureCache();
        }
        return instance;
    }

    public Picture getPicture(int i) {
        // Returns null for an id that has not been rendered.
        return (Picture) this.pictures.get(i);
    }

    public void save() {
        boolean changed = false;
        Picture picture = null;
        ByteArrayOutputStream byteArrayOutputStream;
        // Only ids missing from pictures are rendered, so a save after a valid load renders
        // nothing and writes no file.
        for (int key : this.pictureKeys) {
            if (this.pictures.get(key) == null) {
                // Set before rendering, so even a failed render makes save rewrite the file.
                changed = true;
                try {
                    // AndroidSVG parses the raw resource here; a parse error goes to the outer
                    // catch and skips this key.
                    SVG resource = SVG.getFromResource(MainApplication.getInstance().getApplicationContext(), key);
                    // Cleared so that a failed render caches no earlier picture under this key.
                    picture = null;
                    try {
                        byteArrayOutputStream = new ByteArrayOutputStream();
                        picture = resource.renderToPicture();
                        picture.writeToStream(byteArrayOutputStream);
                        // The bytes are stored only when both rendering and writing to the stream
                        // succeed.
                        this.serializedPictures.put(Integer.valueOf(key), byteArrayOutputStream.toByteArray());
                        byteArrayOutputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // If rendering failed, picture is null and null is stored, so get still
                        // returns null for this key and the next save tries it again.
                        this.pictures.put(key, picture);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (changed) {
            try {
                // MODE_PRIVATE replaces the existing file contents.
                FileOutputStream openFileOutput = MainApplication.getInstance().getApplicationContext().openFileOutput(cacheFileName, Context.MODE_PRIVATE);
                ObjectOutputStream objectOutputStream = new ObjectOutputStream(openFileOutput);
                // Writes the whole map, including pictures loaded earlier, so the file holds every
                // id present in serializedPictures.
                objectOutputStream.writeObject(this.serializedPictures);
                objectOutputStream.close();
                openFileOutput.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
