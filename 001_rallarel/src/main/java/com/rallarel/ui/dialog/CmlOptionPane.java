/*
 * Shows a modal message box drawn over a background image chosen by the message kind. The message
 * appears as wrapped, HTML-escaped text in a scroll pane, with an OK button that disposes the box.
 * The static showMessageDialog helpers pick an owner from the parent, set the title and text, and
 * block in setVisible until the box closes. setText keeps the raw message for the
 * copy-to-clipboard link, which only errors and warnings show.
 */
package com.rallarel.ui.dialog;

import com.rallarel.ui.controls.CmlButton;
import com.rallarel.ui.controls.CmlLabel;
import com.rallarel.ui.panels.CmlPanel;
import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiMessageCatalog;
import com.rallarel.ui.util.CmlUiOemCatalog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

import org.apache.commons.lang.StringEscapeUtils;

public class CmlOptionPane extends JDialog
{
	private static final long serialVersionUID = -4203140393356954500L;
	
	protected JLabel labelText;
	private JPanel bgPanel;
	private CmlButton closeButton;
	private JScrollPane labelPanel =null;
	/**
	 * Must be set before initAllComponents, which reads it to pick the background image, the text
	 * width and whether the copy link shows.
	 */
	private final CmlOptionPaneType type;
	
	public static enum CmlOptionPaneType
	{
		ERROR,
		WARNING,
		INFO,
		SUCCESS,
		ABOUT
		;
	}

	/**
	 * A JDialog parent owns the box directly; any other component is resolved to its frame.
	 * Application modality makes setVisible(true) return only after the box closes, and dispose
	 * then releases it.
	 */
	public static void showMessageDialog(Component parent, String message, String title, CmlOptionPaneType t)
	{
		CmlOptionPane dialog;
		
		if(parent instanceof JDialog)
		{
			dialog = new CmlOptionPane((JDialog) parent, t);
		}
		else
		{
			Frame frame = JOptionPane.getFrameForComponent(parent);
			dialog = new CmlOptionPane(frame, t);
		}

		dialog.setTitle(title);
		dialog.setText(message);
		dialog.setVisible(true);
		dialog.dispose();
	}
	
	/**
	 * A non-null adapter is added before the box is shown, so it sees the events of the modal
	 * session, including its close.
	 */
	public static void showMessageDialog(Component parent, String message, String title, CmlOptionPaneType t, WindowAdapter windowAdapter)
	{
		CmlOptionPane dialog;
		
		if(parent instanceof JDialog)
		{
			dialog = new CmlOptionPane((JDialog) parent, t);
			if (windowAdapter!=null)
			{
				dialog.addWindowListener(windowAdapter);
			}
		}
		else
		{
			Frame frame = JOptionPane.getFrameForComponent(parent);
			dialog = new CmlOptionPane(frame, t);
			if (windowAdapter!=null)
			{
				dialog.addWindowListener(windowAdapter);
			}
		}

		dialog.setTitle(title);
		dialog.setText(message);
		dialog.setVisible(true);
		dialog.dispose();
	}

	public CmlOptionPane(Frame frame, CmlOptionPaneType t)
	{
		super(frame);
		type = t;
		initAllComponents();
		// Runs after initAllComponents has centered the box on screen, so the box ends up centered
		// over the owner instead.
		setLocationRelativeTo(frame);
	}

	public CmlOptionPane(JDialog parent, CmlOptionPaneType t)
	{
		super(parent);
		type = t;
		initAllComponents();
		setLocationRelativeTo(parent);
	}

	private void initAllComponents()
	{
		// Each kind maps to an image key, and ABOUT takes its key from the OEM catalog. The
		// dialog's fixed size below is copied from this panel, so it follows the image.
		switch (type)
		{
			case ERROR:
				bgPanel = new ImagePanel("error_bg");
				break;
			case WARNING:
				bgPanel = new ImagePanel("warning_bg");
				break;
			case INFO:
				bgPanel = new ImagePanel("info_bg");
				break;
			case SUCCESS:
				bgPanel = new ImagePanel("success_bg");
				break;
			case ABOUT:
				bgPanel = new ImagePanel(CmlUiOemCatalog.getMessage("OEMCatalog.AboutDialog"));
				break;
			default:
				bgPanel = new ImagePanel("error_bg");
		}
		closeButton = CmlButton.create(CmlUiMessageCatalog.getMessage("OK"), new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent event)
			{
				dispose();
			}
		});

		
		bgPanel.setOpaque(false);

		labelPanel = new JScrollPane();
		labelPanel.getViewport().setOpaque(false);
		labelPanel.setOpaque(false);
		
		CmlPanel box = new CmlPanel(new BoxLayout(null, BoxLayout.PAGE_AXIS), false, false, true);
		
		labelText = CmlLabel.createLabel("");
		labelText.setMaximumSize(new Dimension(380,900));
		
		box.add(Box.createVerticalGlue());
		box.add(labelText);
		box.add(Box.createVerticalGlue());
		
		labelPanel.getViewport().add(box);
		labelPanel.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		labelPanel.setBorder(BorderFactory.createEmptyBorder());

		setMaximumSize(bgPanel.getSize());
		setMinimumSize(bgPanel.getSize());
		setPreferredSize(bgPanel.getSize());
		labelText.setText("labelText");

		//. If OEM does not specify the textbox width then set the default textbox width ...
		//. first initialize the default textbox width ...
		int labelWidth = 388;
		
		if(type == CmlOptionPaneType.ABOUT)
		{
			String width = CmlUiOemCatalog.getMessage("OEMCatalog.AboutTextBoxWidth");
			
			// A blank value keeps 388. Otherwise the text must parse as an integer or parseInt
			// throws; "450" gives a 450-pixel text box, while "0" or a negative value keeps 388.
			if(!width.trim().isEmpty())
			{
				int wd = Integer.parseInt(width);
				if(wd>0)
				{
					labelWidth = wd;
				}
			}
		}
		
		GroupLayout bgPanelLayout = new GroupLayout(bgPanel);
		bgPanel.setLayout(bgPanelLayout);
		// The text pane, fixed at labelWidth, and the OK button are right-aligned behind a leading
		// gap of at least 92 pixels that takes up any spare width.
		bgPanelLayout.setHorizontalGroup(
			bgPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(bgPanelLayout.createSequentialGroup()
					.addContainerGap(92, Short.MAX_VALUE)
					.addGroup(bgPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(closeButton, GroupLayout.Alignment.TRAILING)
					.addComponent(labelPanel, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, labelWidth, GroupLayout.PREFERRED_SIZE))
				.addContainerGap())
		);
		// Vertically, a top gap of at least 70 pixels absorbs spare height, above the 195-pixel
		// text pane, a 41-pixel gap and the button.
		bgPanelLayout.setVerticalGroup(
			bgPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(GroupLayout.Alignment.TRAILING, bgPanelLayout.createSequentialGroup()
					.addContainerGap(70, Short.MAX_VALUE)
					.addComponent(labelPanel, GroupLayout.PREFERRED_SIZE, 195, GroupLayout.PREFERRED_SIZE)
					.addGap(41, 41, 41)
					.addComponent(closeButton)
					.addContainerGap())
		);
	
		setLayout(new BorderLayout());
		add(bgPanel, BorderLayout.CENTER);
		
		final CmlPanel copyPanel = new CmlPanel(new BorderLayout(), false, false, true);
		copyPanel.setOpaque(false);
		
		final CmlButton copyToClipboardBtn = CmlButton.createHyperLinkButton(CmlUiMessageCatalog.getMessage("CopyToClipBoard")+"    ",new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				// Copies the raw message, not the HTML shown in the label.
				StringSelection stringSelection = new StringSelection(originalText);
				Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
				clpbrd.setContents(stringSelection, null);
			}
			
		});
		copyPanel.add(copyToClipboardBtn, BorderLayout.EAST);		
		add(copyPanel, BorderLayout.SOUTH);
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setUndecorated(false);
		setLocationRelativeTo(null);
		setResizable(false);
		
		switch (type)
		{
			case ERROR:
			case WARNING :
				copyPanel.setVisible(true);
				break;
			default:
				copyPanel.setVisible(false);
		}
	}

	private static String wrapString(String s, int length)
	{
		// Limit -1 keeps empty words, so repeated spaces between words survive the rejoin. A word
		// longer than length is chunked: with length 60, a 70-character word becomes a
		// 60-character piece and a 10-character piece with spaces between them.
		final String[] words = s.split(" ", -1);
		String result = "";

		for (String w : words)
		{
			if (w.length() > length)
			{
				result += ( result.isEmpty() ? "" : " " )+ insertPeriodically(w, " ", length);
			}
			else
			{
				result +=( result.isEmpty() ? "" : " " )+ w;
			}
		}

		return result;
	}

	private static String insertPeriodically(
			String text, String insert, int period)
	{
		// Sized for the text plus one insert per full period. Each chunk of up to period
		// characters is followed by the insert, and each chunk after the first is also preceded by
		// it.
		StringBuilder builder = new StringBuilder(text.length() + insert.length() * (text.length() / period) + 1);

		String prefix = "";
		for (int index = 0; index < text.length(); index += period)
		{
			builder.append(prefix);
			prefix = insert;
			builder.append(text.substring(index, Math.min(index + period, text.length())));
			builder.append(prefix);

		}

		return builder.toString();
	}

	/**
	 * Wrapping runs before escaping, so entity text such as "&amp;" does not count toward the
	 * 60-character limit. Newlines become <br> because raw newlines are ignored in HTML label
	 * text.
	 */
	private static String htmlize(String str)
	{
		String strC = wrapString(str, 60);
		strC = StringEscapeUtils.escapeHtml(strC);
		strC = strC.replaceAll("\n", "<br>");
		strC = strC.replaceAll("\\n", "<br>");

		StringBuilder sb = new StringBuilder("<html><font face=arial size="+11+"px>");
		sb.append(strC);
		sb.append("</div></font></html>");
		return sb.toString();
	}

	public void setText(String text)
	{
		originalText = text;
		labelText.setText(htmlize(text));
	}
	
	/**
	 * Field initializers run before the constructor body, so this is already empty when
	 * initAllComponents builds the copy link. A box shown without setText therefore copies an
	 * empty string.
	 */
	private String originalText = "";

	/**
	 * Panel that paints one image at its top-left corner and fixes its size to the image width and
	 * the image height plus 36 pixels. Its null layout is later replaced by the GroupLayout set in
	 * initAllComponents.
	 */
	private static class ImagePanel extends JPanel
	{
		private static final long serialVersionUID = 6626993051873382603L;
		private final Image mImg;

		public ImagePanel(String img)
		{
			this(createImageIcon(img).getImage());
		}

		static ImageIcon createImageIcon(String path)
		{
			return CmlImageManager.getInstance().getMiscImage(path);
		}

		public ImagePanel(Image img)
		{
			mImg = img;

			Dimension size = new Dimension(img.getWidth(null), img.getHeight(null) + 36);
			setPreferredSize(size);
			setMinimumSize(size);
			setMaximumSize(size);
			setSize(size);
			setLayout(null);
		}

		@Override
		protected void paintComponent(Graphics g)
		{
			g.drawImage(mImg, 0, 0, null);
		}
	}
}
