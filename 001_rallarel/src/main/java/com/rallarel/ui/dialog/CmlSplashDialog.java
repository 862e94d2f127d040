/*
 * Shows an OEM-selected splash image in a transparent, screen-centered window while a named static
 * method runs, then removes the window. showAtStartup loads the image from the classpath and
 * invokes the method reflectively with the startup arguments. It hides and disposes the splash
 * once that call returns.
 */
package com.rallarel.ui.dialog;

import com.rallarel.ui.util.CmlImageManager;
import com.rallarel.ui.util.CmlUiOemCatalog;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;

public class CmlSplashDialog extends JWindow
{
	private static final long serialVersionUID = 4935612499943009091L;
	private final Image splashImage;
	private final JLabel textLabel = null;

	public static void showAtStartup(String classStr, String methodString, String[] args)
	{
		CmlSplashDialog splashDialog = null;
		// The catalog must be initialized before the splash image name is read from it.
		CmlUiOemCatalog.initializeMessageCatalog(new Locale("en", "US", "dell"));// Set default OEM locale.
		try
		{
			Image splashImage = null;
			String splashName = CmlUiOemCatalog.getMessage("OEMCatalog.SplashScreenImage");
			URL imgURL = CmlImageManager.class.getResource("/com/rallarel/images/misc/" + splashName);
			// A missing resource or image means no splash; startup still continues with the method
			// call.
			if (imgURL != null)
			{
				splashImage = Toolkit.getDefaultToolkit().createImage(imgURL);
			}
			if (splashImage != null)
			{
				splashDialog = new CmlSplashDialog(splashImage);
				splashDialog.toFront();
				splashDialog.setVisible(true);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		try
		{
			Class.forName(classStr).getMethod(methodString, new Class[]
					{ String[].class, }).invoke(null, new Object[]
						{ args, });
		}
		catch (Throwable e)
		{
			// Any failure of the invoked method, including one it throws, ends the process with
			// status 10. System.exit does not return, so the finally block is skipped on this
			// path.
			e.printStackTrace();
			System.err.flush();
			System.exit(10);
		}
		finally
		{
			if (splashDialog != null)
			{
				splashDialog.setVisible(false);
				splashDialog.dispose();
				splashDialog = null;
			}
		}
	}

	public CmlSplashDialog(Image image)
	{
		splashImage = image;
		JPanel contentPane = new JPanel();
		contentPane.setOpaque(false);

		contentPane.setBackground(Color.white);
		ImageIcon icon = new ImageIcon(splashImage);
		contentPane.add(new JLabel(icon, JLabel.CENTER), BorderLayout.CENTER);
		setContentPane(contentPane);
		CmlUiUtil.setWindowOpaque(this, false);
		int imgWidth = image.getWidth(this);
		int imgHeight = image.getHeight(this);
		setSize(imgWidth, imgHeight);
		Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
		// Centers the window; for example, a 600 by 400 image on a 1920 by 1080 screen goes to
		// (660, 340).
		setLocation((screenDim.width - imgWidth) / 2, (screenDim.height - imgHeight) / 2);
	}

	public void setStateText(String iText)
	{
		if (textLabel != null)
		{
			textLabel.setText(iText);
		}
	}

}
