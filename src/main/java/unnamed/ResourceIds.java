package unnamed;

public final class ResourceIds {

    /**
     * Int constants referenced by name; the numbers are kept exactly as given.
     */
    public static final int blue_search_bluetooth = 2131034112;
    public static final int blue_tools_bluetooth = 2131034113;
    public static final int button_afr = 2131034114;
    public static final int button_lambda = 2131034115;
    public static final int button_o2 = 2131034116;

}
