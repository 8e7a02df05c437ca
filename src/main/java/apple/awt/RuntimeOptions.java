package apple.awt;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Enumeration;
import java.util.Vector;

import sun.awt.SunHints;

/**
 *
 * JVM Runtime options. System properties that are read into memory for
 * consitant, fast access at runtime.
 *
 */
public class RuntimeOptions {

	/** This system property requests whether a resize handle be displayed on all
	 * Mac OS X windows in the current application. 
	 * Accepted values: true, false 
	 * Default value: false 
	 * For example, to enable support from the command-line: java -Dapple.awt.showGrowBox=true MyApp 
	 */
	static final boolean showGrowBoxDefault = false;
	/**
	 * Like the other option fields, this is public and mutable and is rewritten by every call to
	 * resetOptions.
	 */
	public static boolean showGrowBox = showGrowBoxDefault;

	/** This system property requests whether an applet will attempt to reparent
	 * into the proper AppContext in AppContext.getAppContext().
	 * Accepted values: true, false 
	 * Default value: false 
	 * For example, to enable support from the command-line: java -Dapple.awt.applet.attemptAppContextFixup=true MyApp 
	 */
	static final boolean attemptAppContextFixupDefault = false;
	public static boolean attemptAppContextFixup = attemptAppContextFixupDefault;

	/** This system property requests whether Java2D will use the default
	 * rendering engine or the Direct-to-Display QD accelerated version.
	 * Accepted values: true, false 
	 * Default value: false 
	 * For example, to enable support from the command-line: java -Dapple.awt.useddarenderer=true MyApp 
	 */
	static final boolean useddarendererDefault = false;
	public static boolean useddarenderer = useddarendererDefault;

	/** This system property requests the size (in bytes) of the display list buffer
	 * in the Direct-to-display renderer.
	 * Accepted values: integers from 0 to MAX_INT 
	 * Default value: 1000 
	 * For example, java -Dapple.awt.ddarendererbuffersize=100000 MyApp 
	 */
	static final int ddarendererbuffersizeDefault = 1000;
	/**
	 * Changed only when useddarenderer is true. Otherwise it keeps its previous value, which
	 * starts at 1000.
	 */
	public static int ddarendererbuffersize = ddarendererbuffersizeDefault;

	/** This system property requests whether Java will try to capture all displays
	 * when in full screen mode.
	 * Accepted values: true, false 
	 * Default value: true 
	 */
	static final boolean fullscreencapturealldisplaysDefault = true;
	public static boolean fullscreencapturealldisplays = fullscreencapturealldisplaysDefault;

	/** This system property requests whether Java will use a fade when entering
	 * and/or exiting full screen mode.
	 * Accepted values: true, false 
	 * Default value: false 
	 */
	static final boolean fullscreenusefadeDefault = false;
	public static boolean fullscreenusefade = fullscreenusefadeDefault;

	/** This system property requests whether Java will hide the cursor when it's
	 * in full screen mode.
	 * Accepted values: true, false 
	 * Default value: false 
	 */
	static final boolean fullscreenhidecursorDefault = false;
	public static boolean fullscreenhidecursor = fullscreenhidecursorDefault;

	/** This system property requests whether Java will fake out full screen by
	 * maximizing the window and putting it behind the Mac OS X status bar.
	 * Accepted values: true, false 
	 * Default value: false 
	 */
	static final boolean fakefullscreenDefault = false;
	public static boolean fakefullscreen = fakefullscreenDefault;

	/** This system property requests whether Java will forceibly turn on or off 
	 * anti-aliased graphics on the general level.
	 * Accepted values: on, off 
	 * Default value: off 
	 */
	static final int antialiasingDefault = SunHints.INTVAL_ANTIALIAS_OFF;
	/**
	 * 2 means on and 1 means off, so the default of 1 is off. textantialiasing and
	 * fractionalmetrics use the same codes.
	 */
	public static int antialiasing = antialiasingDefault;

	/** This system property requests whether Java will forceibly turn on or off 
	 * anti-aliased text on the general level.
	 * Accepted values: on, off 
	 * Default value: off 
	 */
	static final int textantialiasingDefault = SunHints.INTVAL_TEXT_ANTIALIAS_OFF;
	public static int textantialiasing = textantialiasingDefault;

	/** This system property requests whether Java will favor quality or speed in
	 * rendering all geometry.
	 * Accepted values: quality, speed 
	 * Default value: none 
	 */
	static final int renderingDefault = SunHints.INTVAL_RENDER_DEFAULT;
	/**
	 * 0 means no preference. Only "quality" (2) and "speed" (1) change it.
	 */
	public static int rendering = renderingDefault;

	/** This system property requests whether Java will use fractional metrics
	 * in rendering all text.
	 * Accepted values: on, off 
	 * Default value: off 
	 */
	static final int fractionalmetricsDefault = SunHints.INTVAL_FRACTIONALMETRICS_OFF;
	public static int fractionalmetrics = fractionalmetricsDefault;

	/** This system property requests whether Java will use the given image
	 * interpolation mode for all scaling/transforming rendering operations.
	 * Accepted values: nearestneighbor, bilinear, bicubic 
	 * Default value: nil (quality mode specific) 
	 */
	static final int interpolationDefault = -1;
	/**
	 * -1 means no mode chosen. 0, 1 and 2 are nearest neighbor, bilinear and bicubic.
	 */
	public static int interpolation = interpolationDefault;
	
	/** When set to true, windows with undefined positions will be placed (not nesc. at 0,0)
		on the default screen in a position which does not make them unusable by the user
		(generally, by moving them under the menubar) to start with.
	*/
	static final boolean forceSafeCreationDefault = false;
	public static boolean forceSafeCreation = forceSafeCreationDefault;
	
	/** When set to true, a window will not be allowed to move (where the user might not be able to afterwards)
		to a position that would make it unusable by the user, by moving it under the menubar.
	*/
	static final boolean forceSafeProgrammaticPositioningDefault = true;
	public static boolean forceSafeProgrammaticPositioning = forceSafeProgrammaticPositioningDefault;
	
	/** When set to true, a window will not be allowed to move by the user into a position that would make it unusable by the user,
		by moving it under the menubar.
	*/
	static final boolean forceSafeUserPositioningDefault = false;
	public static boolean forceSafeUserPositioning = forceSafeUserPositioningDefault;
	
	/**
	 * These codes match the property strings "off", "all" and "nowindows". Any other value gives
	 * peerDisposalOff.
	 */
	static final int peerDisposalOff = 0;
	static final int peerDisposalAll = 1;
	static final int peerDisposalNoWindows = 2;
	static final int peerDisposalDefault = peerDisposalOff;
	
	public static int peerDisposal = peerDisposalDefault;
	
	/**
	 * There is no default constant. Only the exact string "true" enables it.
	 */
	public static boolean useBrushMetalLook = false;

	/**
	 * All access goes through synchronized blocks on this Vector.
	 */
	private static Vector fPropertyChangeListeners = new Vector();

	static {
		// Properties are read once at class load. Call resetOptions again after changing system
		// properties.
		resetOptions();
	}

	public static void addPropertyChangeListener(PropertyChangeListener listener) {
		synchronized (fPropertyChangeListeners) {
			fPropertyChangeListeners.addElement(listener);
		}
	}
	
	public static void removePropertyChangeListener(PropertyChangeListener listener) {
		synchronized (fPropertyChangeListeners) {
			fPropertyChangeListeners.removeElement(listener);
		}
	}
	
	/**
	 * Listeners run on the caller's thread while the list lock is held, so another thread adding
	 * or removing a listener waits until notification ends.
	 */
	private static void notifyPropertyChanged(PropertyChangeEvent pce) {
		synchronized (fPropertyChangeListeners) {
			Enumeration list = fPropertyChangeListeners.elements();
			while (list.hasMoreElements()) {
				PropertyChangeListener aListener = (PropertyChangeListener)list.nextElement();
				aListener.propertyChange(pce);
			}
		}
	}

	/**
   * This re-evalutes all the system properties and sets their values in memroy. 
	 */
	public static void resetOptions() {
		// Runs privileged so the property reads succeed under a security manager even when the
		// caller lacks permission.
		AccessController.doPrivileged(new PrivilegedAction() {
			public Object run() {

				// ///////// UseDDARenderer
				// ///////////////////////////////////////////////////////////////////////////////////////////
				String property = System.getProperty("apple.awt.useddarenderer");
				// Only the exact, case-sensitive strings "true" and "false" change a boolean
				// option. Null or any other text restores the default.
				useddarenderer = ("true".equals(property) ? true : ("false".equals(property) ? false : useddarendererDefault));

				// ///////// DDARendererBufferSize
				// ///////////////////////////////////////////////////////////////////////////////////
				property = System.getProperty("apple.awt.ddarendererbuffersize");
				if (useddarenderer) {
					// A non-numeric value gives the default, as an unset one does.
					try {
						ddarendererbuffersize = (property == null ? ddarendererbuffersizeDefault : Integer.valueOf(property).intValue());
					} catch (NumberFormatException e) {
						ddarendererbuffersize = ddarendererbuffersizeDefault;
					}
					// Negative sizes are clamped. For example "-5" becomes 0.
					ddarendererbuffersize = ddarendererbuffersize >= 0 ? ddarendererbuffersize : 0;
				}

				// ///////// FullScreenCaptureAllDisplays
				// ///////////////////////////////////////////////////////////////////////////
				property = System.getProperty("apple.awt.fullscreencapturealldisplays");
				fullscreencapturealldisplays = ("true".equals(property) ? true : ("false".equals(property) ? false : fullscreencapturealldisplaysDefault));

				// ///////// FullScreenUseFade
				// ///////////////////////////////////////////////////////////////////////////////////
				property = System.getProperty("apple.awt.fullscreenusefade");
				fullscreenusefade = ("true".equals(property) ? true : ("false".equals(property) ? false : fullscreenusefadeDefault));

				// ///////// FullScreenHideCursor
				// ///////////////////////////////////////////////////////////////////////////
				property = System.getProperty("apple.awt.fullscreenhidecursor");
				fullscreenhidecursor = ("true".equals(property) ? true : ("false".equals(property) ? false : fullscreenhidecursorDefault));

				// ///////// FakeFullScreen
				// ///////////////////////////////////////////////////////////////////////////////
				property = System.getProperty("apple.awt.fakefullscreen");
				fakefullscreen = ("true".equals(property) ? true : ("false".equals(property) ? false : fakefullscreenDefault));

				// ///////// AntiAliasing (2 = on, 1 = off)
				// ///////////////////////////////////////////////////////////////////////////////////
				boolean validAntialiasingProperty = false;
				property = System.getProperty("apple.awt.antialiasing");
				if ("on".equals(property)) {
					validAntialiasingProperty = true;
					antialiasing = SunHints.INTVAL_ANTIALIAS_ON;
				} else if ("off".equals(property)) {
					validAntialiasingProperty = true;
					antialiasing = SunHints.INTVAL_ANTIALIAS_OFF;
				} else {
					// The legacy property is read only when the new one is absent or unrecognized.
					// It still takes effect but prints a warning on stderr.
					property = System.getProperty("com.apple.macosx.AntiAliasedGraphicsOn");
					if ("true".equals(property)) {
						System.err.println("com.apple.macosx.AntiAliasedGraphicsOn has been deprecated. Please switch to apple.awt.antialiasing.");
						validAntialiasingProperty = true;
						antialiasing = SunHints.INTVAL_ANTIALIAS_ON;
					} else if ("false".equals(property)) {
						System.err.println("com.apple.macosx.AntiAliasedGraphicsOn has been deprecated. Please switch to apple.awt.antialiasing.");
						validAntialiasingProperty = true;
						antialiasing = SunHints.INTVAL_ANTIALIAS_OFF;
					} else {
						antialiasing = antialiasingDefault;
					}
				}
				// ///////// TextAntiAliasing (2 = on, 1 = off)
				// ///////////////////////////////////////////////////////////////////////////////
				property = System.getProperty("apple.awt.textantialiasing");
				if ("on".equals(property))
					textantialiasing = SunHints.INTVAL_TEXT_ANTIALIAS_ON;
				else if ("off".equals(property))
					textantialiasing = SunHints.INTVAL_TEXT_ANTIALIAS_OFF;
				else {
					property = System.getProperty("com.apple.macosx.AntiAliasedTextOn");
					if ("true".equals(property)) {
						System.err.println("com.apple.macosx.AntiAliasedTextOn has been deprecated. Please switch to apple.awt.textantialiasing.");
						textantialiasing = SunHints.INTVAL_TEXT_ANTIALIAS_ON;
					} else if ("false".equals(property)) {
						System.err.println("com.apple.macosx.AntiAliasedTextOn has been deprecated. Please switch to apple.awt.textantialiasing.");
						textantialiasing = SunHints.INTVAL_TEXT_ANTIALIAS_OFF;
					} else {
						// When neither text property is set, text follows an explicit graphics
						// setting. For example antialiasing=on gives 2. Without any explicit
						// setting the default of 1 (off) is used.
						textantialiasing = validAntialiasingProperty ? (antialiasing == SunHints.INTVAL_ANTIALIAS_ON ? SunHints.INTVAL_TEXT_ANTIALIAS_ON : SunHints.INTVAL_TEXT_ANTIALIAS_OFF) : textantialiasingDefault;
					}
				}
				// ///////// Rendering (2 = quality, 1 = speed)
				// ///////////////////////////////////////////////////////////////////////////////////
				property = System.getProperty("apple.awt.rendering");
				rendering = ("quality".equals(property) ? SunHints.INTVAL_RENDER_QUALITY : ("speed".equals(property) ? SunHints.INTVAL_RENDER_SPEED : renderingDefault));

				// ///////// fractionalMetrics (2 = on, 1 = off)
				// ///////////////////////////////////////////////////////////////////////////
				property = System.getProperty("apple.awt.fractionalmetrics");
				fractionalmetrics = ("on".equals(property) ? SunHints.INTVAL_FRACTIONALMETRICS_ON : ("off".equals(property) ? SunHints.INTVAL_FRACTIONALMETRICS_OFF : fractionalmetricsDefault));

				// ///////// Interpolation (0 = nearest neighbor, 1 = bilinear, 2 = bicubic)
				// ///////////////////////////////////////////////////////////////////////////////
				property = System.getProperty("apple.awt.interpolation");
				interpolation = ("nearestneighbor".equals(property) ? SunHints.INTVAL_INTERPOLATION_NEAREST_NEIGHBOR : ("bilinear".equals(property) ? SunHints.INTVAL_INTERPOLATION_BILINEAR : ("bicubic".equals(property) ? SunHints.INTVAL_INTERPOLATION_BICUBIC : interpolationDefault)));
				
				// ///////// useBrushMetalLook
				// ///////////////////////////////////////////////////////////////////////////////
				property = System.getProperty("apple.awt.brushMetalLook");
				useBrushMetalLook = ("true".equals(property));
				
				// ///////// force safe window creations
				// ///////////////////////////////////////////////////////////////////////////////
				property = System.getProperty("apple.awt.window.position.forceSafeCreation");
				forceSafeCreation = ("true".equals(property) ? true : ("false".equals(property) ? false : forceSafeCreationDefault));
				
				// ///////// force safe window programmatic positioning
				// ///////////////////////////////////////////////////////////////////////////////
				property = System.getProperty("apple.awt.window.position.forceSafeProgrammaticPositioning");
				forceSafeProgrammaticPositioning = ("true".equals(property) ? true : ("false".equals(property) ? false : forceSafeProgrammaticPositioningDefault));

				// ///////// force safe window user positioning
				// ///////////////////////////////////////////////////////////////////////////////
				property = System.getProperty("apple.awt.window.position.forceSafeUserPositioning");
				forceSafeUserPositioning = ("true".equals(property) ? true : ("false".equals(property) ? false : forceSafeUserPositioningDefault));
				
				// ///////// applet attempts to fixup appcontext
				// ///////////////////////////////////////////////////////////////////////////////
				property = System.getProperty("apple.awt.applet.attemptAppContextFixup");
				attemptAppContextFixup = ("true".equals(property) ? true : ("false".equals(property) ? false : attemptAppContextFixupDefault));

				// ///////// showGrowBox
				// ///////////////////////////////////////////////////////////////////////////////
				property = System.getProperty("apple.awt.showGrowBox");
				showGrowBox = ("true".equals(property) ? true : ("false".equals(property) ? false : showGrowBoxDefault));
				
				// ///////// peerDisposal
				// ///////////////////////////////////////////////////////////////////////////////
				property = System.getProperty("apple.awt.peerDisposal");
				peerDisposal = ("off".equals(property) ? peerDisposalOff : ("all".equals(property) ? peerDisposalAll : ("nowindows".equals(property) ? peerDisposalNoWindows : peerDisposalDefault)));

				// ///////////////////////////////////////////////////////////////////////////////
				notifyPropertyChanged(new PropertyChangeEvent(this, "apple.awt.RuntimeOptions", null, null));

				return null;
			}
		});		
	}

	/**
	 * Prints one option as a four-line block ending in a blank line.
	 */
	private static void printOption(String property, String description, String defaultVal) {
		System.out.println("Property:'" + property + "'");

		System.out.println("Description: " + description);
		System.out.println("Default Value : " + defaultVal);
		System.out.println("");
	}

	/**
	 * Prints all the available java options as per Mac J2SE 1.4
	 * 
	 */
	public static void main(String[] args) {
		System.out.println("Mac OS X Java 1.4+ Runtime Options - \n");
		printOption("apple.awt.fullscreencapturealldisplays", "Span full screen across all displays", "true");
		printOption("apple.awt.fullscreenusefade", "Adds a fade out/in when switching to/from fullscreen", "false");
		printOption("apple.awt.fullscreenhidecursor", "Hides the mouse cursor when in full screen mode", "false");
		printOption("apple.awt.fakefullscreen", "Instead of actually having full screen, this places the window full screen behind the title bar, dock, etc. and still uses the other features of full screen", "false");
		printOption("apple.awt.antialiasing", "Controls whether graphic primitives like line, arc, rectangle, etc. are painted with antialiasing (may be overriden in Graphics2D hints)", "off");
		printOption("apple.awt.textantialiasing", "Controls whether text is painted with antialiasing (may be overriden in Graphics2D hints)", "off");
		// Shows the current value rather than a fixed default, so it reflects the system property
		// read at class load.
		printOption("apple.awt.brushMetalLook", "Changes the window pattern to brush metal instead of the Aqua stripes background (does not effect dialogs)", (useBrushMetalLook ? "true" : "false"));
		printOption("apple.awt.window.position.forceSafeCreation", "Ensures all windows are in a usable position on screen when first created", "false");
		printOption("apple.awt.window.position.forceSafeProgrammaticPositioning", "Ensures a window can not be programmatically moved into a position unusable by the user", "true");
		printOption("apple.awt.window.position.forceSafeUserPositioning", "Ensures a window can not be moved by the user into a position which would render it unusable by the user", "false");
		printOption("apple.awt.applet.attemptAppContextFixup", "Attempts to ensure that all awt components within a Java Window are in the same context as a contained Applet", "false");
		printOption("apple.awt.showGrowBox", "Set the resize grow box in the lower right hand corner of a window as visible or invisible for all windows in application", "false");
		// Prints the numeric code "0", not the string "off" that the property accepts.
		printOption("apple.awt.peerDisposal", "Sets the peer disposal behavior of AWT", Integer.toString(peerDisposalDefault));
	}
}
