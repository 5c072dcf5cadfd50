package torn.gui;

/**
 * Base class of component styles: objects that decide how a kind of
 * component looks and behaves. Styles are kept by name in
 * {@link torn.gui.customize.UIPreferences}.
 */
public abstract class ComponentStyle {
}
