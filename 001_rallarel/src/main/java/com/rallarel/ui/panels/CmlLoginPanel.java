/*
 * Builds a dark, rounded, undecorated login form that a subclass finishes by supplying the real
 * login call and the locale switch. The constructor builds three stacked sections (title, fields,
 * buttons with an error area). It also hooks a WindowMover so dragging the panel moves its JFrame.
 * Pressing Login or Enter starts a background thread that swaps the fields for a progress bar,
 * validates the fields, and calls runLogin. Every change to the form from that thread goes through
 * runOnEventThread. Choosing a language calls updateLocale and rebuilds all sections. The input
 * fields are created once and survive each rebuild.
 */
package com.rallarel.ui.panels;

import com.rallarel.api.enums.LanguageLocaleEnum;
import com.rallarel.common.util.CmlMessage;
import com.rallarel.common.util.Util;
import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlCheckBox;
import com.rallarel.ui.controls.CmlComboBox;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.controls.CmlNumberField;
import com.rallarel.ui.controls.CmlPasswordField;
import com.rallarel.ui.controls.CmlTextField;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiException;
import com.rallarel.ui.util.CmlUiLangLocaleObject;
import com.rallarel.ui.util.CmlUiLoginMessageCatalog;
import com.rallarel.ui.util.CmlUiMessageCatalog;
import com.rallarel.ui.util.CmlUiOemCatalog;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.RoundRectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Provides the graphical login window where users login to the Enterprise
 * Manager Client and Data Collector UI's.
 * 
 */
public abstract class CmlLoginPanel extends JPanel {
	
	/** Serial version UID */
	private static final long serialVersionUID = -2206247356374895363L;
	/**
	 * The type of login panel to make.
	 */
	protected enum LoginType {
		/** Login panel for the Enterprise Manager UI. */
		ENTERPRISE_MANAGER_CLIENT,
		/** Login panel for a Storage Center. */
		STORAGE_CENTER,
		/** Login panel for the Data Collector UI. */
		ENTERPRISE_MANAGER_SETUP,
		/** Custom login panel. Used mostly for misc custom use. */
		CUSTOM
	}
	/**
	 * The separator borders are instance fields because createTitlePanel(false) replaces them with
	 * light-background versions. The panel's border swaps between loginBorder and errorBorder when
	 * an error is shown or cleared.
	 */
	private Border topBorder = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.black), BorderFactory.createMatteBorder(1, 0, 0, 0, new Color(45,48,51)));
	private Border bottomBorder = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, new Color(45,48,51)), BorderFactory.createMatteBorder(0, 0, 1, 0, Color.black));
	/**
	 * Adds a 2-pixel reddish line under the normal bottom border; it appears only in errorBorder,
	 * marking the form while an inline error is shown.
	 */
	private Border bottomRedBorder = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 2, 0, new Color(44,28,33)), bottomBorder);
	private Border separatorBorder = BorderFactory.createCompoundBorder(topBorder, bottomBorder);
	private Border errorSeparatorBorder = BorderFactory.createCompoundBorder(topBorder, bottomRedBorder);
	private Border loginBorder = BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0,27,5,27), separatorBorder);
	private Border errorBorder = BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0,27,5,27), errorSeparatorBorder);
	/**
	 * Widest inline error area in pixels; setErrorMessage sends longer messages to a dialog
	 * instead.
	 */
	private static final int maxErrorWidth = 420;
	private static final Dimension loginBannerMaxSize = new Dimension(600, 75);
	/**
	 * Corner arc of the painted outline, and also the inset from each panel edge at which it is
	 * drawn.
	 */
	private static final int rounding = 10;
	/**
	 * Number of concentric outline rings drawn by paintComponent, each one pixel further in with a
	 * thinner stroke.
	 */
	private static final int border = 4;

	/**
	 * Reads the banner's visibility, so the height is 480 until setLoginBanner shows a non-empty
	 * banner, then 530; before createLoginPanel runs, loginBannerLabel is null and 480 is
	 * returned.
	 */
	public Dimension getLoginPanelSize() {
		// Fixed size, taller when the login banner is shown
		return new Dimension(615, (loginBannerLabel != null && loginBannerLabel.isVisible() ? 530 : 480));	
	}


	/**
	 * Fixed at construction; decides the title image, whether host, port, checkboxes and discover
	 * link are shown, and how the background is painted.
	 */
	private final LoginType type;

	// Center panel components
	protected CmlTextField usernameField;
	/**
	 * Username, password, host and port fields are built only when still null, so text entered
	 * survives the rebuild done on a language change.
	 */
	protected CmlPasswordField passwordField;
	protected CmlTextField hostField;
	protected CmlNumberField portField;
	protected CmlCheckBox rememberPassword;
	protected CmlCheckBox useWindowsCredentials;
	protected JButton loginButton;
	protected JButton cancelButton;
	protected CmlLabel errorLabel;
	protected JTextArea loginBannerLabel;
	protected JScrollPane loginBannerPane;
	protected CmlComboBox languageList;
	
	private boolean loginSuccessful = false;
	private CmlUiLangLocaleObject selectedLocale;
	private JPanel loginPanel;
	/**
	 * Reused across rebuilds and emptied with removeAll each time; it shares a grid cell with
	 * progressBarPanel and only one of the two is visible at a time.
	 */
	protected final CmlPanel.CmlScrollablePanel internalLoginPanel = new CmlPanel.CmlScrollablePanel();
	private final JPanel progressBarPanel = new JPanel(new BorderLayout());
	/**
	 * Holds errorLabel; stays hidden until setErrorMessage shows an inline message.
	 */
	private final JPanel errorPanel = new JPanel();
	
	/**
	 * Listeners run in the order added; an ArrayList allows the same listener twice, in which case
	 * it is called twice.
	 */
	private final List<CmlExitListener> exitListenerList = new ArrayList<CmlExitListener>();
	private Shape shape;
	/**
	 * Read only by createTitlePanel, so it must be set before createComponents runs.
	 */
	private boolean showClose = false;	// Whether to show the close "X" button
	/**
	 * Recreated with no action listener on every createLoginPanel call, so anything attached to it
	 * is lost after a language change.
	 */
	protected CmlButton discoverButton;	// Only show discover button if a client panel


	/**
	 * Constructor
	 * @param loginType - The login types to provide paint components for.
	 */
	protected CmlLoginPanel(LoginType loginType) {
		// The type must be set before createComponents, because the section builders branch on it.
		this.type = loginType;
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setOpaque(true);
		setBackground(new java.awt.Color(27,31,34));
		setBorder(new EmptyBorder(10, 10, 10, 10));
		// Builds every section, then registers a WindowMover on this panel that moves the
		// enclosing JFrame when the panel is dragged.
		createComponents();
		// Make the frame movable by dragging the panel.
		new WindowMover(JFrame.class, this);
		
	}

	/**
	 * Alt. constructor that lets callers set whether or not they want 
	 * a closing "X" button that will close the frame.
	 * 
	 * @param loginType
	 * @param showClose
	 */
	protected CmlLoginPanel(LoginType loginType, boolean showClose) {
		// showClose is assigned before createComponents so createTitlePanel sees it and adds the
		// close button.
		this.showClose = showClose;
		this.type = loginType;
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setOpaque(true);
		setBackground(new java.awt.Color(27,31,34));
		setBorder(new EmptyBorder(10, 10, 10, 10));
		createComponents();
		// Make the frame movable by dragging the panel.
		new WindowMover(JFrame.class, this);
	}
	
	/**
	 * Creates all the internal components.
	 * The panel is broken up into vertical sections: a title section, a
	 * section for the login components, and a bottom section with the error
	 * message and buttons.
	 */
	protected void createComponents() {
		// Clears the previous sections so a rebuild from refreshUi replaces them instead of
		// stacking duplicates.
		removeAll();

		JPanel titlePanel = createTitlePanel(true);
		loginPanel = createLoginPanel();
		JPanel bottomPanel = createBottomPanel();

		// Each section is added only if non-null, so an override of a create method can return
		// null to leave that section out.
		if (titlePanel != null)
			add(titlePanel);
		if (loginPanel != null)
			add(loginPanel);
		if (bottomPanel != null)
			add(bottomPanel);	
	}
	
	/**
	 * Rebuilds every section, then revalidates and repaints because the child components were
	 * replaced; used after the language changes.
	 */
	protected void refreshUi() {
		createComponents();
		revalidate();
		repaint();
	}
	
	/**
	 * For every type except STORAGE_CENTER, fills a rounded rectangle inset by rounding on each
	 * side and draws four shrinking outline rings. The corners outside the rounded shape are left
	 * unpainted. STORAGE_CENTER gets the normal opaque fill from super.
	 */
	@Override
	protected void paintComponent(Graphics g) {

		switch (type) {
			case ENTERPRISE_MANAGER_CLIENT:
			case ENTERPRISE_MANAGER_SETUP:
			case CUSTOM:
				int x = rounding;
				int y = rounding;
				int w = getWidth() - (2 * rounding);
				int h = getHeight() - (2 * rounding);
				int arc = rounding;
				Graphics g2 = g.create();
				CmlUiUtil.setRenderingHints(g2);
				g2.setColor(getBackground());            
				g2.fillRoundRect(x, y, w, h, arc, arc);
				for (int i = 0; i < border; i++) {
					int stroke = border - i;
					// Gray level of each ring. For non-CUSTOM types it is 255 - 5*stroke, so the
					// outer ring (i=0, stroke 4) is 235 and the inner one (i=3, stroke 1) is 250.
					// For CUSTOM it is 20 + 5*stroke, giving 40 down to 25.
					int color = (type == com.rallarel.ui.panels.CmlLoginPanel.LoginType.CUSTOM ? 20 : 255) + (type == com.rallarel.ui.panels.CmlLoginPanel.LoginType.CUSTOM ? (stroke * 5) : (stroke * -5));
					g2.setColor(new Color(color, color, color));
					if (g2 instanceof Graphics2D)
						((Graphics2D)g2).setStroke(new BasicStroke(stroke, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
					// Each ring moves one pixel in on every side and widens its arc by one, so the
					// rings nest inside each other.
					g2.drawRoundRect(x+i, y+i, w - 2*i, h - 2*i, arc+i, arc+i);
				}
				g2.dispose();
				break;
				
			default:
				super.paintComponent(g);
				break;
		}
	}
	
	/**
	 * Restricts hit testing to the rounded outline, so mouse events in the cut-off corners are not
	 * taken by this panel. The cached shape is rebuilt whenever its bounds differ from
	 * getBounds(), which also includes the panel's position.
	 */
	@Override
	public boolean contains(int x, int y) {
		if (shape == null || !shape.getBounds().equals(getBounds())) {
			shape = new RoundRectangle2D.Float(0, 0, getWidth(), getHeight(), rounding, rounding);
		}
		return shape.contains(x, y);
	}
	
	/**
	 * With isDarkBackground false, replaces every separator border with a light-background variant
	 * before building the title. Because createComponents builds the title before the login and
	 * bottom sections, those sections pick up the replaced borders.
	 */
	protected JPanel createTitlePanel(boolean isDarkBackground) {
		if (!isDarkBackground) {
			topBorder = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, CmlUiConstants.COLOR_RALLAREL_LIGHT_GRAY), BorderFactory.createMatteBorder(1, 0, 0, 0, CmlUiConstants.COLOR_FOREGROUND));
			bottomBorder = BorderFactory.createEmptyBorder(0, 0, 1, 0); 
			bottomRedBorder = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 2, 0, new Color(44,28,33)), bottomBorder);
			separatorBorder = BorderFactory.createCompoundBorder(topBorder, bottomBorder);
			errorSeparatorBorder = BorderFactory.createCompoundBorder(topBorder, bottomRedBorder);
			loginBorder = BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0,27,5,27), separatorBorder);
			errorBorder = BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0,27,5,27), errorSeparatorBorder);
		}

		JPanel titlePanel = new JPanel();
		titlePanel.setOpaque(false);
		titlePanel.setLayout(new BoxLayout(titlePanel, BoxLayout.Y_AXIS));
		titlePanel.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 15));

		JPanel internalTitlePanel = new JPanel();
		internalTitlePanel.setOpaque(false);
		internalTitlePanel.setLayout(new BoxLayout(internalTitlePanel, BoxLayout.X_AXIS));
		// The logo key is trimmed so a whitespace-only catalog value counts as empty and the logo
		// is skipped.
		String logoImage = CmlUiOemCatalog.getMessage(isDarkBackground ? "OEMCatalog.LoginLogoImage" : "OEMCatalog.LoginLogoImageDark").trim();
		String titleImage = "";
		if (type == LoginType.STORAGE_CENTER)
			titleImage = CmlUiOemCatalog.getMessage("OEMCatalog.LoginSCNameImage");
		else if (type == LoginType.ENTERPRISE_MANAGER_SETUP)
			titleImage = CmlUiOemCatalog.getMessage("OEMCatalog.LoginDCNameImage");
		else
			titleImage = CmlUiOemCatalog.getMessage((isDarkBackground) ? "OEMCatalog.LoginEMNameImage" : "OEMCatalog.LoginEMNameImageDark");

		// Images are added only for non-empty names, so an OEM catalog can drop either image.
		if (logoImage.length() != 0) {
			JLabel compLogo = new JLabel(CmlImageManager.getInstance().getMiscImage(logoImage));
			compLogo.setBorder(BorderFactory.createEmptyBorder(25, 7, 20, 7));
			internalTitlePanel.add(compLogo);
			internalTitlePanel.add(Box.createHorizontalStrut(25));
		}
		if (titleImage.length() != 0) {
			JLabel scLogo = new JLabel(CmlImageManager.getInstance().getMiscImage(titleImage));
			scLogo.setBorder(BorderFactory.createEmptyBorder(25, 0, 20, 15));
			internalTitlePanel.add(scLogo);
			internalTitlePanel.add(Box.createHorizontalGlue());
		}

		// The close button sits in a vertical box with glue below it, which pins it to the top of
		// the title row.
		if (showClose){
			JButton closeButton = createCloseButton();
			if (closeButton != null) {
				if (!isDarkBackground )
					closeButton.setForeground(CmlUiConstants.COLOR_FOREGROUND);
				JPanel closePanel = new JPanel();
				closePanel.setOpaque(false);
				closePanel.setLayout(new BoxLayout(closePanel, BoxLayout.Y_AXIS));
				closePanel.add(closeButton);
				closePanel.add(Box.createVerticalGlue());
				internalTitlePanel.add(closePanel);
			}
		}

		titlePanel.add(Box.createVerticalStrut(10));
		titlePanel.add(internalTitlePanel);
		titlePanel.add(Box.createVerticalStrut(10));

		return titlePanel;	
	}

	/**
	 * Builds the "X" link whose click notifies the exit listeners, the same path as the Cancel
	 * button; subclasses may override it or return null to omit it.
	 */
	protected JButton createCloseButton(){
		JButton closeButton = CmlButton.createHyperLinkButton("X", CmlImageManager.getInstance().getMiscImage("blank"), false, CmlButton.CmlButtonStyle.DARK_BACKGROUND, new ActionListener() {					
			@Override
			public void actionPerformed(ActionEvent e) {
				fireExit();
			}
		});
		closeButton.setFont(CmlUiConstants.FONT_LOGIN_LABEL);
		return closeButton;
	}

	/**
	 * Initialize the login panel.
	 * Can be overridden by subclasses.
	 * @return - The modified login panel.
	 */
	protected JPanel initializeLoginPanel(JPanel loginPanel) {
		// Sets the normal border; setErrorMessage and clearErrorMessage later swap it on the
		// returned loginPanel.
		loginPanel.setBorder(loginBorder);
		loginPanel.setOpaque(false);
		return loginPanel;
	}

	/**
	 * Lays out the fields on a grid. Column 0 holds user, host and the checkboxes, column 1 a
	 * fixed spacer, and column 2 password and port. Rows run from 3 to 14. The host, port,
	 * checkbox and discover rows are added only for the types that use them. Labels and the
	 * language list are rebuilt on every call so they take the current locale's text; the input
	 * fields keep their state.
	 */
	protected JPanel createLoginPanel() {
		final CmlPanel.CmlScrollablePanel loginPanel = new CmlPanel.CmlScrollablePanel();

		initializeLoginPanel(loginPanel);

		progressBarPanel.removeAll();
		
		internalLoginPanel.removeAll();
		internalLoginPanel.setOpaque(false);
		
		final CmlLabel userNameLbl = CmlLabel.createLabel(CmlUiLoginMessageCatalog.getMessage("User"));		
		final CmlLabel passwordLbl = CmlLabel.createLabel(CmlUiLoginMessageCatalog.getMessage("Password"));
		// The cast assumes the scrollable panel uses a GridBagLayout. Weights of 1, 0, 1 split
		// spare width evenly between the two field columns while the spacer column keeps its size.
		GridBagLayout gbl = (GridBagLayout) internalLoginPanel.getLayout();
		gbl.columnWeights = new double [] { 1.0, 0.0, 1.0  };

		if (hostField == null) {
			hostField = CmlTextField.createFieldNoWhiteSpace("", 30);
			hostField.setFont(CmlUiConstants.FONT_LOGIN_TEXT);
			hostField.setMaxNumberChars(256);
		}

		if (usernameField == null) {
			usernameField = CmlTextField.createFiltered("", 30, true, Character.UNASSIGNED, '<', '>', '/');
			usernameField.setFont(CmlUiConstants.FONT_LOGIN_TEXT);
			usernameField.setMaxNumberChars(256);
		}
		if (passwordField == null) {
			passwordField = CmlPasswordField.create("", 30);
			passwordField.setFont(CmlUiConstants.FONT_LOGIN_TEXT);
		}
		if (portField == null) {
			// A new port field starts at 3030; later rebuilds keep whatever the user typed.
			portField = CmlNumberField.createIntField(3030L, 30, false);
			portField.setFont(CmlUiConstants.FONT_LOGIN_TEXT);
		}
		if (rememberPassword == null) {
			rememberPassword = CmlCheckBox.create("", false);
			rememberPassword.setForeground(Color.white);
			rememberPassword.setFont(CmlUiConstants.FONT_LOGIN_LABEL);				
			rememberPassword.setOpaque(false);
		}

		// The label text is set again on every rebuild, even for a reused checkbox, so it follows
		// a language change.
		rememberPassword.setText(CmlUiLoginMessageCatalog.getMessage("RememberPassword"));

		if (useWindowsCredentials == null){
			useWindowsCredentials = CmlCheckBox.create("", false);		
			useWindowsCredentials.setForeground(java.awt.Color.white);
			useWindowsCredentials.setFont(CmlUiConstants.FONT_LOGIN_LABEL);
			useWindowsCredentials.setOpaque(false);
			// Selecting Windows credentials disables user, password and remember-password, clears
			// remember-password and greys their labels; clearing it restores white text. The
			// listener is attached only when the checkbox is first created.
			useWindowsCredentials.addChangeListener(new ChangeListener() {
				@Override   
				public void stateChanged(ChangeEvent e) {
					usernameField.setEnabled(!useWindowsCredentials.isSelected());
					passwordField.setEnabled(!useWindowsCredentials.isSelected());
					rememberPassword.setEnabled(!useWindowsCredentials.isSelected());
					if (useWindowsCredentials.isSelected()){
						rememberPassword.setSelected(false);
						userNameLbl.setForeground(CmlUiConstants.COLOR_RALLAREL_DARK_GRAY);
						passwordLbl.setForeground(CmlUiConstants.COLOR_RALLAREL_DARK_GRAY);
						rememberPassword.setForeground(CmlUiConstants.COLOR_RALLAREL_DARK_GRAY);
					} else {
						userNameLbl.setForeground(Color.white);
						passwordLbl.setForeground(Color.white);
						rememberPassword.setForeground(Color.white);
					}
				}
			});	
		}

		useWindowsCredentials.setText(CmlUiLoginMessageCatalog.getMessage("UseWindowsCredentials"));

		CmlLabel languageLbl = CmlLabel.createLabel(CmlUiLoginMessageCatalog.getMessage("DisplayLanguage"));			
		languageLbl.setForeground(java.awt.Color.white);		
		languageLbl.setFont(CmlUiConstants.FONT_LOGIN_LABEL);		
		// The combo is recreated every rebuild, and the saved selectedLocale is restored before
		// the listener is added, so restoring the selection does not fire a locale change and
		// another rebuild.
		languageList = CmlComboBox.create(false,CmlUiLangLocaleObject.getList(),"");
		languageList.setOpaque(true);

		if (selectedLocale != null){
			languageList.setSelectedItem(selectedLocale);
		}
		// A language change records the choice, lets the subclass switch locale first, then
		// rebuilds every section so all texts are fetched again in the new language.
		languageList.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				selectedLocale = (CmlUiLangLocaleObject) languageList.getSelectedItem();
				updateLocale(selectedLocale.getLocaleEnum(), selectedLocale.getLocale().getVariant());
				refreshUi();			
			}
		});


		/* ///////////////////////////////////////// Add CmlComponents ///////////////////////////////////////////////////////// */		
		userNameLbl.setPreferredSize(new Dimension(220, 16));
		userNameLbl.setForeground(Color.white);
		userNameLbl.setFont(CmlUiConstants.FONT_LOGIN_LABEL);
		internalLoginPanel.addComponent(userNameLbl, 0, 3, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 0, 0, 3, 0);
		internalLoginPanel.addComponent(usernameField, 0, 4, 1, 1);
		internalLoginPanel.addComponent(CmlUiUtil.getExtraLargeSeparatorY(), 0, 5, 1, 1);
		// Only the client and Storage Center forms show a host field. The other types get
		// "localhost" written in, so the host check in checkValues still passes for them.
		if (type == LoginType.ENTERPRISE_MANAGER_CLIENT || type == LoginType.STORAGE_CENTER) {
			CmlLabel hostLbl = CmlLabel.createLabel(CmlUiLoginMessageCatalog.getMessage("Host"));
			hostLbl.setForeground(Color.white);
			hostLbl.setFont(CmlUiConstants.FONT_LOGIN_LABEL);
			internalLoginPanel.addComponent(hostLbl, 0, 6, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 0, 0, 3, 0);
			internalLoginPanel.addComponent(hostField, 0, 7, 1, 1);
		} else {
			hostField.setText("localhost");
		}
		

		internalLoginPanel.addComponent(CmlUiUtil.getLargeSeparatorY(), 0, 8, 1, 1);
		// Checkboxes appear only for the client and setup forms. On Windows, the
		// Windows-credentials box takes row 9 and remember-password moves to row 10.
		if (type == LoginType.ENTERPRISE_MANAGER_SETUP || type == LoginType.ENTERPRISE_MANAGER_CLIENT) {
			if(isWindows()){
				internalLoginPanel.addComponent(useWindowsCredentials, 0, 9, 1, 1);
				internalLoginPanel.addComponent(rememberPassword, 0, 10, 1, 1);
			}else {
				internalLoginPanel.addComponent(rememberPassword, 0, 9, 1, 1);
			}
		}
		
		// The banner text area is created once and hidden; setLoginBanner fills it and shows it.
		if (loginBannerLabel == null) {
			loginBannerLabel = new JTextArea();
			loginBannerLabel.setEditable(false);
			loginBannerLabel.setWrapStyleWord(true);
			loginBannerLabel.setLineWrap(true);
			loginBannerLabel.setForeground(CmlUiConstants.COLOR_WARNING);
			loginBannerLabel.setFont(CmlUiConstants.FONT_LOGIN_LABEL);
			loginBannerLabel.setBorder(new EmptyBorder(3, 0, 3, 0));
			loginBannerLabel.setOpaque(false);
			loginBannerLabel.setVisible(false);
		}

		if (loginBannerPane == null) {
			loginBannerPane = new JScrollPane(loginBannerLabel);
			loginBannerPane.setOpaque(false);
			loginBannerPane.getViewport().setOpaque(false);
			loginBannerPane.setBorder(null);
			loginBannerPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			loginBannerPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			// Minimum, preferred and maximum are all 600x75, so a long banner scrolls vertically
			// inside a fixed box instead of growing the form.
			loginBannerPane.setMinimumSize(loginBannerMaxSize);
			loginBannerPane.setPreferredSize(loginBannerMaxSize);
			loginBannerPane.setMaximumSize(loginBannerMaxSize);
			loginBannerPane.setSize(loginBannerMaxSize);
			loginBannerPane.setVisible(false);
		}
		
		// The banner and its separator span 5 columns so they stretch across both field columns
		// and the spacer.
		internalLoginPanel.addComponent(CmlUiUtil.getSeparatorY(), 0, 11, 5, 1);
		internalLoginPanel.addComponent(loginBannerPane, 0, 12, 5, 1);

		// Spacer in column 1 spanning 9 rows keeps the two field columns apart.
		internalLoginPanel.addComponent(CmlUiUtil.getExtraLargeSpacerX(), 1, 0, 1, 9);
		passwordLbl.setForeground(Color.white);
		passwordLbl.setFont(CmlUiConstants.FONT_LOGIN_LABEL);
		internalLoginPanel.addComponent(passwordLbl, 2, 3, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 0, 0, 3, 0);
		internalLoginPanel.addComponent(passwordField, 2, 4, 1, 1);

		if (type == LoginType.ENTERPRISE_MANAGER_CLIENT) {
			CmlLabel portLbl = CmlLabel.createLabel(CmlUiLoginMessageCatalog.getMessage("Port"));
			portLbl.setForeground(Color.white);
			portLbl.setFont(CmlUiConstants.FONT_LOGIN_LABEL);			
			internalLoginPanel.addComponent(portLbl, 2, 6, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 0, 0, 3, 0);
			internalLoginPanel.addComponent(portField, 2, 7, 1, 1);
		}
		
		add(internalLoginPanel, BorderLayout.CENTER);

		// Enter anywhere in the focused window starts a login. Re-registering the same keystroke
		// on each rebuild replaces the earlier binding on this reused panel.
		internalLoginPanel.registerKeyboardAction(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				CmlUiUtil.logMessage("\tLogin Panel: Keyboard Action Login");
				doLogin();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
		
		discoverButton = CmlButton.createHyperLinkButton(CmlUiLoginMessageCatalog.getMessage("DiscoverMessage"), null, true, CmlButton.CmlButtonStyle.DARK_BACKGROUND, null);
		if (type == LoginType.ENTERPRISE_MANAGER_CLIENT) {
			internalLoginPanel.addComponent(CmlUiUtil.getLargeSeparatorY(), 0, 13, 3, 1);
			internalLoginPanel.addComponent(discoverButton, 0, 14, 3, 1);
		}

		gbl = (GridBagLayout) loginPanel.getLayout();
		gbl.columnWeights = new double [] { 1.0 };

		// The fields and the progress bar go into the same cell (0,0); doLogin toggles their
		// visibility so one replaces the other in place.
		loginPanel.addComponent(internalLoginPanel, 0, 0, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, 0, 0, 0, 0);
		loginPanel.addComponent(progressBarPanel, 0, 0, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, 0, 0, 0, 0);

		progressBarPanel.setOpaque(false);
		progressBarPanel.setVisible(false);

		return loginPanel;
	}
	
	/**
	 * Assumes the os.name system property is set, which the JVM provides.
	 */
	private boolean isWindows(){
		return System.getProperty("os.name").contains("Windows");
	}

	/**
	 * Lays out, left to right: a margin, the error area, glue that pushes the buttons right,
	 * Cancel, Login, and a margin. errorLabel, loginButton and cancelButton are recreated on every
	 * call.
	 */
	protected JPanel createBottomPanel() {
		final JPanel bottomPanel = new JPanel();

		errorPanel.removeAll();
		
		bottomPanel.setOpaque(false);
		bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.X_AXIS));
		bottomPanel.setBorder(BorderFactory.createEmptyBorder(10,0,10,0));

		// Error area is fixed at 420x30 by setting maximum, size and preferred size alike.
		final Dimension maxErrorSize = new Dimension(maxErrorWidth, 30);
	
		errorPanel.setLayout(new BoxLayout(errorPanel, BoxLayout.X_AXIS));
		errorPanel.setVisible(false);
		errorPanel.setOpaque(false);
		errorPanel.setMaximumSize(maxErrorSize);
		errorPanel.setSize(maxErrorSize);
		errorPanel.setPreferredSize(maxErrorSize);

		errorLabel = CmlLabel.createErrorMessage("");
		errorLabel.setIcon(CmlImageManager.getInstance().getMiscImage("status_red_20"));
		errorLabel.setFont(CmlUiConstants.FONT_LOGIN_LABEL);
		errorLabel.setIconTextGap(10);
		errorLabel.setBorder(new EmptyBorder(3, 0, 3, 0));
		errorLabel.setMaximumSize(maxErrorSize);
		errorLabel.setOpaque(false);
		errorPanel.add(errorLabel);

		loginButton = CmlButton.create(CmlUiLoginMessageCatalog.getMessage("Log_In"), new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				CmlUiUtil.logMessage("\tLogin Panel: Login Button Selected");
				doLogin();
			}
		});
		loginButton.setFont(CmlUiConstants.FONT_LOGIN_LABEL);
		loginButton.setOpaque(true);

		cancelButton = CmlButton.create(CmlUiLoginMessageCatalog.getMessage("Cancel"), new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				fireExit();
			}
		});
		cancelButton.setFont(CmlUiConstants.FONT_LOGIN_LABEL);
		cancelButton.setOpaque(true);

		bottomPanel.add(Box.createHorizontalStrut(25));
		bottomPanel.add(errorPanel);
		bottomPanel.add(Box.createHorizontalGlue());
		bottomPanel.add(cancelButton);
		bottomPanel.add(Box.createHorizontalStrut(10));
		bottomPanel.add(loginButton);
		bottomPanel.add(Box.createHorizontalStrut(25));

		return bottomPanel;	
	}

	/**
	 * A null or empty message clears and hides the banner; anything else shows it. Needs
	 * createLoginPanel to have run, since the banner components are created there. Changing
	 * visibility also changes the height given by getLoginPanelSize.
	 */
	public void setLoginBanner(String message) {
		if (message != null && message.length() > 0) {
			loginBannerLabel.setText(message);
			loginBannerLabel.setVisible(true);
			loginBannerPane.setVisible(true);
		} else {
			loginBannerLabel.setText("");
			loginBannerLabel.setVisible(false);
			loginBannerPane.setVisible(false);
		}
	}
	/**
	 * Puts the passed-in message in the error area next to the buttons, or
	 * shows it in an error dialog if it is too wide to fit.
	 * @param cmlMessage
	 *            - The message to display to the user.
	 */
	public void setErrorMessage(final CmlMessage cmlMessage) {
		// Measures the localized text in the label's font. Wider than 390 pixels (420 minus 30)
		// goes to a separate error dialog: for example, 400 pixels gives a dialog, while 300
		// pixels is shown inline with the red border.
		runOnEventThread(new Runnable() {
			public void run() {
				int width = Util.getStringWidth(cmlMessage.getLocalizedMessage(), errorLabel.getGraphics());
				if (width > (maxErrorWidth - 30)) // 30 leaves room for the icon and its text gap.
					CmlUiUtil.showErrorMessage(cmlMessage);
				else {
					loginPanel.setBorder(errorBorder);
					errorLabel.setText(cmlMessage.getLocalizedMessage());
					errorPanel.setVisible(true);
				}
			}
		});
	}

	/**
	 * Clears an error message that was on the error label, if there was one.
	 */
	protected void clearErrorMessage() {
		// Restores the normal border, hides the error area and clears the error mark on all four
		// input fields.
		runOnEventThread(new Runnable() {
			public void run() {
				loginPanel.setBorder(loginBorder);
				errorPanel.setVisible(false);
				usernameField.setError(false);
				passwordField.setError(false);
				hostField.setError(false);
				portField.setError(false);
			}
		});
	}

	/**
	 * The login thread changes the form through this, so each change is made on the event thread
	 * and is done before the thread goes on.
	 */
	private static void runOnEventThread(Runnable change) {
		// Runs the change at once when already on the event thread, since invokeAndWait cannot be
		// called from that thread. Otherwise it blocks until the change is done. Interruption or
		// an exception inside the change is only logged, so the caller carries on.
		if (SwingUtilities.isEventDispatchThread()) {
			change.run();
			return;
		}
		try {
			SwingUtilities.invokeAndWait(change);
		} catch (Exception e) {
			CmlUiUtil.logException("\tLogin Panel: Unable to change the form", e);
		}
	}

	/**
	 * Login runs on a separate thread, so the runLogin call does not run on the event thread; the
	 * form is changed on the event thread. The form is swapped for a progress bar and swapped back
	 * only when a check or the login fails. After a successful login the progress bar stays.
	 */
	public void doLogin(){
		// Each call starts a new thread. The login button is disabled only after the field checks
		// pass, so a second press before that starts another login thread.
		CmlUiUtil.logMessage("\tLogin Panel: Starting Login Thread");
		Thread t = new Thread("LoggingInAndSettingUp") {
			public void run() {
				CmlUiUtil.logMessage("\tLogin Panel: Login Thread Running");
				// The progress panel is created on the login thread and handed to runLogin, which
				// can update it during the login.
				final CmlProgressPanel pBar = CmlProgressPanel.createLogin(CmlUiLoginMessageCatalog.getMessage("LoggingIn"));			

				runOnEventThread(new Runnable() {
					public void run() {
						progressBarPanel.removeAll();
						progressBarPanel.add(pBar, BorderLayout.CENTER);				
						progressBarPanel.setVisible(true);
						internalLoginPanel.setVisible(false);
						progressBarPanel.revalidate();
						progressBarPanel.repaint();
						revalidate();
						repaint();
					}
				});
				
				// Only a failed check or failed login shows the fields again; on success the
				// progress bar stays in place.
				if (!checkValues(pBar)) {
					runOnEventThread(new Runnable() {
						public void run() {
							progressBarPanel.setVisible(false);
							internalLoginPanel.setVisible(true);
							progressBarPanel.revalidate();
							progressBarPanel.repaint();
							revalidate();
							repaint();
						}
					});
				}
			}
		};
		t.start();
	}

	/**
	 * Performs a number of checks against the fields when login is pressed.
	 * 
	 * @return Whether or not the fields were correct.
	 */
	private boolean checkValues(CmlProgressPanel pBar) {
		// Checks user, password, host and port in that order and stops at the first failure. A
		// failure marks the field and shows a message carrying both English and localized text.
		// With Windows credentials selected, an empty user and password are accepted and passed on
		// as empty strings.
		CmlUiUtil.logMessage("\tLogin Panel: Checking Login Panel values");
		clearErrorMessage();
		boolean windowsCreds = useWindowsCredentials.isSelected();
		// The username is trimmed before both the check and the login call, while the host is used
		// exactly as typed.
		String user = usernameField.getText().trim();
		if(user.length() == 0 && !windowsCreds) {
			usernameField.setError(true);
			setErrorMessage(new CmlMessage(CmlUiLoginMessageCatalog.getMessage(Locale.ENGLISH, "Login_MustEnterUser"),
					CmlUiLoginMessageCatalog.getMessage("Login_MustEnterUser")));
			return false;
		}
		CmlUiUtil.logMessage("\tLogin Panel: Windows Credentials Check Complete");
		String password = new String(passwordField.getPassword());
		if(password.length() == 0 && !windowsCreds) {
			passwordField.setError(true);
			setErrorMessage(new CmlMessage(CmlUiLoginMessageCatalog.getMessage(Locale.ENGLISH, "Login_MustEnterPassword"),
					CmlUiLoginMessageCatalog.getMessage("Login_MustEnterPassword")));
			return false;
		}
		CmlUiUtil.logMessage("\tLogin Panel: Password Check Complete");
		String ip = hostField.getText();
		if (ip.length() == 0) {
			hostField.setError(true);
			setErrorMessage(new CmlMessage(CmlUiLoginMessageCatalog.getMessage(Locale.ENGLISH, "Login_MustEnterHost"),
					CmlUiLoginMessageCatalog.getMessage("Login_MustEnterHost")));
			return false;
		}
		CmlUiUtil.logMessage("\tLogin Panel: Host Check Complete");
		int port = portField.getValue();
		// Both an empty port field and a value of 0 are rejected; the field's text and its numeric
		// value are read separately.
		if (portField.getText().length() == 0 || port == 0) {
			portField.setError(true);
			setErrorMessage(new CmlMessage(CmlUiLoginMessageCatalog.getMessage(Locale.ENGLISH, "Login_MustEnterPort"),
					CmlUiLoginMessageCatalog.getMessage("Login_MustEnterPort")));
			return false;
		}
		CmlUiUtil.logMessage("\tLogin Panel: Port Check Complete");
		// The login button is disabled before the long login call and enabled again only on
		// failure, so after a success it stays disabled.
		disableButtons();
		CmlUiUtil.logMessage("\tLogin Panel: All Checks Complete -- Running Login");
		// Runs on the login thread, not the event thread. The language and variant come from the
		// combo's current item, which must be a CmlUiLangLocaleObject.
		loginSuccessful = runLogin(pBar, user, password, ip, port, rememberPassword.isSelected(), windowsCreds, 
				((CmlUiLangLocaleObject) languageList.getSelectedItem()).getLocaleEnum(), 
				((CmlUiLangLocaleObject) languageList.getSelectedItem()).getLocale().getVariant());
		if (!loginSuccessful) {
			CmlUiUtil.logMessage("\tLogin Panel: Login Not Successful -- Reenabling Buttons");
			enableButtons();
		}
		CmlUiUtil.logMessage("\tLogin Panel: Login Successful");
		return loginSuccessful;
	}

	/**
	 * Fulfilled by the subclass, runs the actual login call to the backend.
	 * @param user
	 *            - The provided username.
	 * @param password
	 *            - The provided password.
	 * @param ip
	 *            - The provided IP address.
	 * @param port
	 *            - The provided port.
	 */
	protected abstract boolean runLogin(CmlProgressPanel pBar, String user, String password, String ip, int port, boolean remPass, boolean useWinCreds, LanguageLocaleEnum localeEnum, String variant);

	/**
	 * Updates the Locale when the dropdown is changed
	 */
	protected abstract void updateLocale(LanguageLocaleEnum localeEnum, String variant);

	/**
	 * Whether the login was successful.
	 * @return If the login was successful.
	 */
	public boolean isLoginSuccessful() {
		// Holds the result of the most recent runLogin; it stays false when a field check fails
		// before runLogin is reached.
		return loginSuccessful;
	}

	/**
	 * Disables the login button, for use when login is called so the user
	 * doesn't log in again during initialization.
	 */
	private void disableButtons() {
		runOnEventThread(new Runnable() {
			public void run() {
				loginButton.setEnabled(false);
			}
		});
	}

	/**
	 * Enables the login button, used if the login wasn't successful so that
	 * the user can retry.
	 */
	private void enableButtons() {
		runOnEventThread(new Runnable() {
			public void run() {
				loginButton.setEnabled(true);
			}
		});
	}

	/**
	 * Add a listener to get called when this component is closed by the user
	 * clicking the X or the cancel button.
	 * 
	 * @param listener
	 */
	public void addExitListener(CmlExitListener listener) {
		// Listeners are called by fireExit when the close "X" or Cancel is clicked.
		exitListenerList.add(listener);
	}

	/**
	 * Removes the first matching registration only; a listener added twice stays registered once.
	 */
	public void remoteExitListener(CmlExitListener listener) {
		exitListenerList.remove(listener);
	}

	/**
	 * Calls each listener in registration order on the thread that handled the click.
	 */
	private void fireExit() {
		for (CmlExitListener listener : exitListenerList)
			listener.exit();
	}
	/*
	 * Inner Classes
	 */
	public class WindowMover extends MouseAdapter{
		/**
		 * Moves a target component while one of the registered components is dragged. The press
		 * area is the source minus dragInsets. Movement is rounded to snapSize steps, and the
		 * target is kept edgeInsets away from its screen or parent edges, with adjacent monitors
		 * allowed. The motion listener is added on press and removed on release.
		 */
		private Insets dragInsets = new Insets(0, 0, 0, 0);
		private Dimension snapSize = new Dimension(1,1);
		private Insets edgeInsets = new Insets(0, 0, 0, 0);
		private boolean changeCursor = true;
		private boolean autoLayout = false;
		private Class<?> movedClass;
		private Component movedComponent;
		private Component moved;
		private Component source;
		private Point pressed;
		private Point location;
		private Cursor originalCursor;
		private boolean autoscrolls;
		private boolean potentialDrag;

		/**
		 * The target is found at press time as the nearest ancestor of this class around the
		 * pressed component; here that is the enclosing JFrame.
		 */
		public WindowMover(Class<?> destinationClass, Component... components){
				movedClass = destinationClass;
			registerComponent(components);
		}
		
		/**
		 * Moves this fixed component regardless of which registered component was pressed.
		 */
		public WindowMover(Component destinationComponent, Component... components){
				movedComponent = destinationComponent;
			registerComponent(components);
		}
		
		public boolean isAutoLayout(){
			return autoLayout;
		}

		public void setAutoLayout(boolean autoLayout){
			this.autoLayout = autoLayout;
		}

		public boolean isChangeCursor(){
			return changeCursor;
		}

		public void setChangeCursor(boolean changeCursor){
			this.changeCursor = changeCursor;
		}

		public Insets getDragInsets(){
			return dragInsets;
		}

		public void setDragInsets(Insets dragInsets){
			this.dragInsets = dragInsets;
		}

		public Insets getEdgeInsets(){
			return edgeInsets;
		}

		public void setEdgeInsets(Insets edgeInsets){
			this.edgeInsets = edgeInsets;
		}

		public Dimension getSnapSize(){
			return snapSize;
		}

		/**
		 * Both dimensions must be at least 1; getDragDistance divides by them and mouseDragged
		 * steps by them.
		 */
		public void setSnapSize(Dimension snapSize){
			if (snapSize.width < 1 || snapSize.height < 1)
				throw new CmlUiException(CmlUiMessageCatalog.getMessage("SnapSizeMustBeGreaterThanZero"));
			this.snapSize = snapSize;
		}

		/**
		 * Removes only the mouse listener; a motion listener added by a press is removed on the
		 * next release.
		 */
		public void deregisterComponent(Component... components){
			for (Component component : components)
				component.removeMouseListener(this);
		}

		/**
		 * Only a mouse listener is added here; dragging needs the motion listener that
		 * setupForDragging adds.
		 */
		public void registerComponent(Component... components){
			for (Component component : components)
				component.addMouseListener(this);
		}

		/**
		 * Starts a drag only if the press falls inside the source shrunk by dragInsets. With zero
		 * insets, a press anywhere on the source counts.
		 */
		public void mousePressed(MouseEvent e){
			source = e.getComponent();
			int width = source.getSize().width - dragInsets.left - dragInsets.right;
			int height = source.getSize().height - dragInsets.top - dragInsets.bottom;
			Rectangle r = new Rectangle(dragInsets.left, dragInsets.top, width, height);
			if (r.contains(e.getPoint()))
				setupForDragging(e);
		}

		/**
		 * Chooses the target: the fixed component if one was given, else the source when no class
		 * was given, else the matching ancestor. Then it records the press point and target
		 * location, sets the move cursor, and turns off autoscrolls for the drag.
		 */
		private void setupForDragging(MouseEvent e){
			source.addMouseMotionListener(this);
			potentialDrag = true;

			if (movedComponent != null)
				moved = movedComponent;
			else if (movedClass == null)
				moved = source;
			else
				moved = SwingUtilities.getAncestorOfClass(movedClass, source);

				
			// A decorated Frame is not moved here; the method returns before the press point and
			// location are recorded.
			if (moved instanceof Frame && !((Frame)moved).isUndecorated())
				return ;

			pressed = e.getLocationOnScreen();
			location = moved.getLocation();

			if (changeCursor){
				originalCursor = source.getCursor();
				source.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
			}

			if (moved instanceof JComponent){
				JComponent jc = (JComponent)moved;
				autoscrolls = jc.getAutoscrolls();
				jc.setAutoscrolls(false);
			}
		}

		/**
		 * New location is the recorded location plus the snapped drag distance. Each loop then
		 * steps it by one snap unit until it lies within the screen or parent bounds (plus
		 * edgeInsets), where a neighbouring screen widens the limit. Example with snap 1, one
		 * 1920-wide screen at x 0 and a 615-wide window: x -30 is pushed to 0, and x 1400 to 1305.
		 */
		public void mouseDragged(MouseEvent e){
			if ((pressed == null) 
					|| (location == null) 
					|| (snapSize == null) 
					|| (edgeInsets == null) 
					|| (moved == null))
				return;
			
			Point dragged = e.getLocationOnScreen();
			int dragX = getDragDistance(dragged.x, pressed.x, snapSize.width);
			int dragY = getDragDistance(dragged.y, pressed.y, snapSize.height);
			int locationX = location.x + dragX;
			int locationY = location.y + dragY;
			Insets screenInsets = getInsets(moved);
			Rectangle screenBounds = getBounds(moved);
			Rectangle neighborX = getNeighboringXScreen(locationX, moved.getSize().width, screenBounds, screenInsets);
			for (; locationX < edgeInsets.left + (neighborX == null ? screenBounds.x : neighborX.x - moved.getSize().width); 
						locationX += snapSize.width);
			for (; locationX + moved.getSize().width + edgeInsets.right > screenBounds.x + screenBounds.width + (neighborX == null ? 0 : neighborX.width); 
						locationX -= snapSize.width);
			Rectangle neighborY = getNeighboringYScreen(locationY, moved.getSize().height, screenBounds, screenInsets);
			for (; locationY < edgeInsets.top + (neighborY == null ? screenBounds.y : neighborY.y - moved.getSize().height); 
						locationY += snapSize.height);
			for (; locationY + moved.getSize().height + edgeInsets.bottom > screenBounds.y + screenBounds.height + (neighborY == null ? 0 : neighborY.height); 
						locationY -= snapSize.height);

			moved.setLocation(locationX, locationY);
		}

		/**
		 * Rounds the drag to the nearest multiple of snapSize, with halves rounded away from zero.
		 * With snap 10: 17 becomes 20, -17 becomes -20, 4 becomes 0, and 5 becomes 10. With snap 1
		 * the drag is unchanged.
		 */
		private int getDragDistance(int larger, int smaller, int snapSize){
			int halfway = snapSize / 2;
			int drag = larger - smaller;
			drag += drag < 0 ? -halfway : halfway;
			drag = drag / snapSize * snapSize;
			return drag;
		}

		/**
		 * A window is bounded by the screen reported by CmlUiUtil.getScreenBounds; any other
		 * component by its parent's bounds.
		 */
		private Rectangle getBounds(Component source){
			if (source instanceof Window)
				return CmlUiUtil.getScreenBounds((Window)source);
			else
				return source.getParent().getBounds();
		}

		/**
		 * Screen insets only apply to windows; other components get zero insets.
		 */
		private Insets getInsets(Component source){
			if (source instanceof Window)
				return CmlUiUtil.getScreenInsets((Window)source);
			else
				return new Insets(0,0,0,0);
		}

		/**
		 * When the left edge has reached the current screen's left side, returns a screen whose
		 * right edge equals that side plus the left inset. When the right edge has reached the
		 * current screen's right side, returns a screen starting exactly past that side plus the
		 * right inset. Otherwise it returns null.
		 */
		private Rectangle getNeighboringXScreen(int xLoc, int width, Rectangle currentScreen, Insets currentInsets){
			if (xLoc <= currentScreen.x){
				for (GraphicsDevice screen : GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()){
					Rectangle screenBounds = screen.getDefaultConfiguration().getBounds();
					if (screenBounds.x + screenBounds.width == currentScreen.x + currentInsets.left)
						return screenBounds;
				}
			} else if (xLoc + width >= currentScreen.x + currentScreen.width){
				for (GraphicsDevice screen : GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()){
					Rectangle screenBounds = screen.getDefaultConfiguration().getBounds();
					if (screenBounds.x == currentScreen.x + currentScreen.width + currentInsets.right)
						return screenBounds;
				}
			}
			return null;
		}

		/**
		 * Same search as the horizontal case on the vertical axis: a screen ending where the
		 * current one starts (plus top inset), or starting where it ends (plus bottom inset).
		 */
		private Rectangle getNeighboringYScreen(int yLoc, int height, Rectangle currentScreen, Insets currentInsets){
			if (yLoc <= currentScreen.y){
				for (GraphicsDevice screen : GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()){
					Rectangle screenBounds = screen.getDefaultConfiguration().getBounds();
					if (screenBounds.y + screenBounds.height == currentScreen.y + currentInsets.top)
						return screenBounds;
				}
			} else if (yLoc + height >= currentScreen.y + currentScreen.height){
				for (GraphicsDevice screen : GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()){
					Rectangle screenBounds = screen.getDefaultConfiguration().getBounds();
					if (screenBounds.y == currentScreen.y + currentScreen.height + currentInsets.bottom)
						return screenBounds;
				}
			}
			return null;
		}

		/**
		 * Does nothing unless a drag was set up. Otherwise it removes the motion listener,
		 * restores the cursor and autoscrolls, and revalidates the target when autoLayout is on.
		 */
		public void mouseReleased(MouseEvent e){
			if (!potentialDrag)
				return;
			source.removeMouseMotionListener(this);
			potentialDrag = false;

			if (changeCursor)
				source.setCursor(originalCursor);

			if (moved instanceof JComponent)
				((JComponent)moved).setAutoscrolls(autoscrolls);

			if (autoLayout){
				if (moved instanceof JComponent)
					((JComponent)moved).revalidate();
				else
					moved.validate();
			}
		}
	}
}
