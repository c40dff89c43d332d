package az.elmar.games.AGT_0.item;

import az.elmar.games.AGT_0.item.dataModel.DataModel;
import az.elmar.games.AGT_0.item.dataModel.MultiSprite;
import az.elmar.games.AGT_0.item.dataModel.Sprite;
import az.elmar.games.events.Event;
import az.elmar.games.events.EventListener;
import az.elmar.games.events.EventManager;
import az.elmar.xml.XML_Data;
import az.elmar.xml.classBuilder.XmlBuildable;
import az.elmar.xml.classBuilder.XmlClassBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * A thing on screen, built from its &lt;item&gt; XML: &lt;sprite&gt; and &lt;multiSprite&gt;
 * children go to its data model, &lt;animation name duration&gt; children are what
 * startAnimation plays. The current animation's name is the drawer name that its sprites read
 * their values with. A timed animation keeps the item busy until the frames handed to onFrame
 * have run past its duration.
 */
public class Item implements XmlBuildable {

    /** Fired, with the item as src, whenever isBusy() changes. */
    public static final int BUSY_STATUS_CHANGED = 2;

    private final DataModel dataModel = new DataModel(this);
    private final EventManager eventManager = new EventManager();
    /** Animation name to duration in milliseconds; 0 is an animation that takes no time. */
    private final Map<String, Long> animations = new HashMap<>();
    private XML_Data confXml;
    private String animation = "default";
    private long animationTime;
    private EventListener animationListener;
    private boolean busy;

    @Override
    public void init(XmlClassBuilder builder, XML_Data xml, Map<?, ?> props, Object parent, boolean force)
            throws Exception {
        confXml = xml;
        XML_Data[] animationXml = xml.getChildsAsArray("animation");
        for (XML_Data a : animationXml) {
            String duration = a.getAttributeByName("duration");
            animations.put(a.getAttributeByName("name"), duration == null ? 0 : Long.parseLong(duration));
        }
        if (animationXml.length > 0) {
            animation = animationXml[0].getAttributeByName("name");
        }
        for (XML_Data s : xml.getChilds()) {
            Sprite sprite = s.getName().equals("sprite") ? new Sprite()
                    : s.getName().equals("multiSprite") ? new MultiSprite() : null;
            if (sprite != null) {
                sprite.init(s.getAttributeByName("name"), dataModel, s.getAttributeByName("diffuseColor"),
                        s.getAttributeByName("location"), s.getAttributeByName("img"), 0);
            }
        }
    }

    public XML_Data getConfXml() {
        return confXml;
    }

    public DataModel getDataModel() {
        return dataModel;
    }

    public EventManager getEventManager() {
        return eventManager;
    }

    public String getAnimationName() {
        return animation;
    }

    public boolean isBusy() {
        return busy;
    }

    /** The listener, if any, is called once the animation has run its time. */
    public void startAnimation(String name, EventListener listener) {
        Long duration = animations.get(name);
        if (duration == null) {
            throw new IllegalArgumentException("No animation " + name);
        }
        animation = name;
        animationTime = 0;
        animationListener = listener;
        setBusy(duration > 0);
    }

    /** One frame of the renderer, elapsedMillis after the previous one. */
    public void onFrame(long elapsedMillis) {
        if (busy) {
            animationTime += elapsedMillis;
            if (animationTime >= animations.get(animation)) {
                EventListener listener = animationListener;
                animationListener = null;
                setBusy(false);
                if (listener != null) {
                    listener.actionPerformed(new Event(this));
                }
            }
        }
    }

    private void setBusy(boolean busy) {
        if (this.busy != busy) {
            this.busy = busy;
            eventManager.fireEvent(BUSY_STATUS_CHANGED, new Event(this));
        }
    }
}
