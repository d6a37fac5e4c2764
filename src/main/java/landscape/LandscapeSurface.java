package landscape;

/** A photo landscape, shown in a masked view. */
public class LandscapeSurface extends Landscape {
    private final SurfaceContext surfaceContext = new SurfaceContext();

    /**
     * Always a MaskedLandscapeView, which the cast in onStart relies on.
     */
    @Override
    protected void doInit() { setView(new MaskedLandscapeView(this)); }

    /** Once shown, the photo and its sky mask load from the landscape's folder. */
    @Override
    protected void onStart() { ((MaskedLandscapeView) getView()).loadPhoto(getInfo().getId()); }
    public SurfaceContext surfaceContext() { return surfaceContext; }

    public class SurfaceContext {
        public LandscapeView view() { return getView(); }
    }
}
