package landscape;

import java.util.ArrayList;

import rs.lib.mp.pixi.Container;
import rs.lib.mp.pixi.DisplayObject;

/**
 * A node of a landscape's part tree. On attach a named part puts its content container into its
 * parent's container (below the sibling named beforeName when there is one); an unnamed part works
 * in its parent's container. A layered part keeps its children's content ordered far to near by
 * distance. Play state and disposal run through the whole tree.
 */
public class LandscapePart {
    /** contentMode: find the parent's child with the part's name, or create it when missing. */
    public static final int CONTENT_FIND_OR_CREATE = 0, CONTENT_FIND = 1, CONTENT_CREATE = 2;

    /**
     * A null name makes an unnamed part, which has no content of its own.
     */
    public final String name;
    protected final String beforeName;
    private final int contentMode;
    protected String spriteGroup;
    protected Integer tint;
    protected LandscapePart parent;
    protected Landscape landscape;
    protected Container content;
    protected final ArrayList<LandscapePart> children = new ArrayList<>();
    /**
     * Float.compare orders NaN above every number, so a part with no distance sorts farthest and
     * is drawn at the back.
     */
    protected float distance = Float.NaN, farDistance = Float.NaN, scaleX = 1, scaleY = 1;
    private boolean attached, play, enabled = true, layered, underlay;

    public LandscapePart(String name, String beforeName, int contentMode, String spriteGroup) {
        this.name = name;
        this.beforeName = beforeName;
        this.contentMode = contentMode;
        this.spriteGroup = spriteGroup;
    }

    public LandscapePart(String name, String beforeName) { this(name, beforeName, CONTENT_FIND_OR_CREATE, null); }
    public LandscapePart(String name) { this(name, null); }

    public void add(LandscapePart part) {
        // A part has exactly one parent; adding it twice throws.
        if (part.parent != null) throw new IllegalStateException("Part already added, name=" + part.name);
        part.parent = this;
        children.add(part);
        // A part added to an attached tree is attached at once, and a layered parent re-sorts.
        if (attached) {
            part.attach(landscape);
            if (layered) sortLayers();
        }
    }

    public void addPart(LandscapePart part) { add(part); }
    public void setScaleX(float s) { scaleX = s; }
    public void setScaleY(float s) { scaleY = s; }
    public void setDistance(float d) { distance = d; }
    public void setFarDistance(float d) { farDistance = d; }
    public void setTint(Integer tint) { this.tint = tint; }
    public void setSpriteGroup(String group) { spriteGroup = group; }
    public String getSpriteGroup() { return spriteGroup; }
    public ArrayList<LandscapePart> getChildren() { return children; }
    public void setLayered(boolean layered) { this.layered = layered; }

    /** An underlay sits just behind the nearest farther sibling of a layered parent. */
    public void setUnderlay(boolean underlay) { this.underlay = underlay; }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Without content the flag is only stored; attach() applies it.
        if (content != null) content.setVisible(enabled);
    }

    /** The container the part draws into: its own content, or its parent's. */
    public Container getContainer() { return content != null || parent == null ? content : parent.getContainer(); }

    /** The view's vector scale: view pixels per landscape unit. */
    public float getScale() { return landscape.getView().getVectorScale(); }
    public LandscapeEnvironment getEnvironment() { return landscape.getContext().getEnvironment(); }

    /**
     * The root always gets a fresh container, whatever its contentMode.
     */
    void attachRoot(Landscape l, Container host) {
        content = new Container();
        content.name = name;
        host.addChild(content);
        attach(l);
    }

    void attach(Landscape l) {
        landscape = l;
        // Only a named part gets its own content. The root keeps the container attachRoot made.
        if (name != null && content == null) content = findOrCreateContent();
        if (content != null) {
            content.setScaleX(scaleX);
            content.setScaleY(scaleY);
            content.setVisible(enabled);
        }
        // doAttach runs before the children attach, so they can rely on this part's content and
        // position.
        doAttach();
        // Parts added inside doAttach are attached by the loop below, not by add().
        attached = true;
        for (LandscapePart c : children) c.attach(l);
        if (layered) sortLayers();
        setPlay(l.isPlay());
    }

    private Container findOrCreateContent() {
        Container host = parent.getContainer();
        DisplayObject found = contentMode == CONTENT_CREATE ? null : host.getChildByNameOrNull(name);
        // With CONTENT_FIND, a missing child gives null content, and the part then draws into its
        // parent's container.
        if (found instanceof Container || contentMode == CONTENT_FIND) return (Container) found;
        Container c = new Container();
        c.name = name;
        DisplayObject before = beforeName == null ? null : host.getChildByNameOrNull(beforeName);
        // With no sibling of that name the new container goes last, on top.
        host.addChildAt(c, before != null ? host.getChildren().indexOf(before) : host.getChildren().size());
        return c;
    }

    private float layerDistance(LandscapePart p) {
        if (!p.underlay) return p.distance;
        float d = Float.MAX_VALUE;
        // An underlay takes the nearest larger sibling distance plus 0.001. With siblings at 100
        // and 300, an underlay at 50 sorts as 100.001, just behind the one at 100.
        for (LandscapePart s : children) if (!s.underlay && s.distance > p.distance) d = Math.min(d, s.distance);
        // With no farther sibling it keeps its own distance.
        return d == Float.MAX_VALUE ? p.distance : d + 0.001f;
    }

    /** Orders the children's own containers far to near, after the parent's other content. */
    private void sortLayers() {
        ArrayList<LandscapePart> sorted = new ArrayList<>();
        // Only children whose container sits directly in this part's content are reordered.
        // Unnamed children and containers found elsewhere stay where they are.
        for (LandscapePart c : children) if (c.content != null && c.content.getParent() == content) sorted.add(c);
        sorted.sort((a, b) -> Float.compare(layerDistance(b), layerDistance(a)));
        // Re-adding them far to near leaves the nearest last, on top.
        for (LandscapePart c : sorted) content.addChild(c.content);
    }

    public void setPlay(boolean play) {
        // Idempotent. Children are reached only when this part's state changes.
        if (this.play == play) return;
        this.play = play;
        doPlayChange(play);
        for (LandscapePart c : children) c.setPlay(play);
    }

    void detach() {
        // Children leave in reverse order before this part's own doDetach, while its content still
        // exists.
        for (int i = children.size() - 1; i >= 0; i--) children.get(i).detach();
        doDetach();
        if (content != null && content.getParent() != null) content.getParent().removeChild(content);
        // A named part finds or creates its content again on the next attach.
        content = null;
        attached = false;
    }

    void dispose() {
        // The whole subtree is detached first. Then doDispose runs leaf-first.
        if (attached) detach();
        for (LandscapePart c : children) c.dispose();
        doDispose();
    }

    protected void doAttach() {
    }

    protected void doDetach() {
    }

    protected void doPlayChange(boolean play) {
    }

    protected void doDispose() {
    }
}
