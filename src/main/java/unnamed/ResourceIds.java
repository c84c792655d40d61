package unnamed;

import pl.com.mirerio.afrmobile.R;

public final class ResourceIds {

    /**
     * The pictures that PictureCache renders, read by reflection; res/values/public.xml keeps
     * their numbers as given.
     */
    public static final int blue_search_bluetooth = R.raw.blue_search_bluetooth;
    public static final int blue_tools_bluetooth = R.raw.blue_tools_bluetooth;
    public static final int button_afr = R.raw.button_afr;
    public static final int button_lambda = R.raw.button_lambda;
    public static final int button_o2 = R.raw.button_o2;

}
