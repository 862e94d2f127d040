/*
 * Binds an editable text area listing directory servers, one "host" or "host:port" per line, to a
 * DirectoryServer array attribute. The constructor fills the area from the default array and adds
 * key listeners that filter typed characters and cap the line count. It also adds document
 * listeners that call checkChangeMade on every insert or remove. getDirectoryServers parses the
 * text back into DirectoryServer objects and throws RallarelApiException on a malformed line;
 * changed and getAttributeString both depend on that parse. The default array is kept as the
 * baseline that changed compares against and resetInitialValue restores.
 */
package com.rallarel.ui.dialog.bound;

import com.rallarel.api.attributes.MethodObjectArrayApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.methodobjects.DirectoryServer;
import com.rallarel.common.util.Util;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.util.CmlUiConstants;
import com.rallarel.ui.util.CmlUiMessageCatalog;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class CmlApiDirectoryServersBoundControl extends CmlApiBoundControl {
    private final MethodObjectArrayApiAttribute<DirectoryServer> attr;
    private final DirectoryServer[] original;
    private final JTextArea comp;
    private final JScrollPane areaScrollPane;
    /**
     * Caps the server count in two places: keyPressed refuses a new line at this many lines, and
     * getDirectoryServers stops parsing after this many servers.
     */
    private final int maxDirectoryServers = 3;

    public CmlApiDirectoryServersBoundControl(MethodObjectArrayApiAttribute<DirectoryServer> attr, DirectoryServer[] defaultValue) {
        super(attr);
        this.attr = attr;
        comp = new JTextArea("", 3, 50);
        comp.addKeyListener(new KeyAdapter() {
            // Lines are counted from the current text; split drops trailing empty strings, so
            // "a\nb\n" counts as 2 lines and empty text counts as 1. At 3 or more lines, a space
            // or line break is consumed and a message is shown. Otherwise a space appends a line
            // break at the end of the text, not at the caret.
            public void keyPressed(KeyEvent e) {
                String text = comp.getText();
                String[] lines = text.split("\\r?\\n");
                char ch = e.getKeyChar();
                if (ch == ' ' || ch == '\r' || ch == '\n') {
                    if (lines.length >= maxDirectoryServers) {
                        e.consume();
                        JOptionPane.showMessageDialog(null, CmlUiMessageCatalog.getMessage("ThreeDirectoryServersAllowed"));
                    } else if (ch == ' ') {
                        comp.append("\r\n");
                    }
                }
            }

            // The space is consumed here because keyPressed has already turned it into a line
            // break. Any character outside the allowed set is consumed, and its code is printed
            // before the message is shown.
            public void keyTyped(KeyEvent e) {
                char ch = e.getKeyChar();
                if (ch == ' ') {
                    e.consume();
                }
                else if ((Character.isDigit(ch) || Character.isLetter(ch) || Character.isWhitespace(ch) ||
                        ch == '.' || ch == ':') || ch == KeyEvent.VK_BACK_SPACE || ch == (char) 3 || ch == (char) 22) {
                    // allowed host name characters, backspace, copy and paste
                }
                else {
                    e.consume();
                    System.out.println("Char: " + (int) ch);
                    JOptionPane.showMessageDialog(null, CmlUiMessageCatalog.getMessage("LegalHostname"));
                }
            }

        });
        // The base-class component is first the text area and is then replaced by the scroll pane
        // below, so the scroll pane is what gets laid out.
        component = comp;
        comp.setLineWrap(false);
        comp.setEditable(true);
        comp.setFont(CmlUiConstants.FONT_MESSAGE);
        String dsArrayAsString = "";
        // defaultValue must be non-null. Each server becomes "host" or "host:port", with the port
        // left out when it is -1, and entries are joined with CRLF. For example, a/389 and b/-1
        // give "a:389\r\nb".
        for (int i = 0; i < defaultValue.length; i++) {
            dsArrayAsString += defaultValue[i].getHostOrIpAddress() + (defaultValue[i].getPort() != -1 ? (":" + defaultValue[i].getPort()) : "");
            if (i < defaultValue.length - 1) {
                dsArrayAsString += "\r\n";
            }
        }
        comp.setText(dsArrayAsString);
        areaScrollPane = new JScrollPane(comp);
        component = areaScrollPane;
        original = defaultValue;
        controlOnBottom = false;
        comp.getDocument().addDocumentListener(new DocumentListener() {
            public void removeUpdate(DocumentEvent e) {
                checkChangeMade();
            }


            public void insertUpdate(DocumentEvent e) {
                checkChangeMade();
            }

            public void changedUpdate(DocumentEvent e) {
                // This happens when the attribute is styled - nothing to be done with that.
            }
        });

        // Replaces the text set above with getText's form, which uses "\n" separators and drops
        // ports of 0 or less. The document listeners are already registered, so this also fires
        // checkChangeMade.
        setText(original);
    }

    public void setEnabled(boolean value) {
        comp.setEnabled(value);
        areaScrollPane.setEnabled(value);
        super.setEnabled(value);
    }

    public void setEditable(boolean value) {
        comp.setEditable(value);
    }


    public void setDirectoryServers(DirectoryServer[] servers) {
        setText(servers);
    }

    /**
     * The whole text is trimmed and split on line breaks, and blank lines are skipped. Each
     * remaining line is split on ':'. More than one colon, an empty host, a non-numeric port or a
     * zero port throws RallarelApiException. A missing port becomes -1. Parsing stops at
     * maxDirectoryServers, so later lines are ignored even if malformed. For example,
     * "h1:389\n\nh2" gives h1/389 and h2/-1.
     */
    public DirectoryServer[] getDirectoryServers() throws RallarelApiException {
        String text = comp.getText().trim();
        ArrayList<DirectoryServer> servers = new ArrayList<DirectoryServer>();
        String[] lines = text.split("\\r?\\n");
        int directoryServerCount = 0;
        for (String line : lines) {
            // check for empty lines which can sneak input due to using a JTextArea
            line = line.trim();
            if (line.length() != 0) {
                String[] ipPort = line.split(":");
                String validFormat = CmlUiMessageCatalog.getMessage("ValidFormat");
                if (ipPort.length > 2) {
                    throw new RallarelApiException(CmlUiMessageCatalog.getMessage("DirectoryServerInvalid", CmlUiMessageCatalog.getMessage("FormatIsInvalid", validFormat, line)));
                }
                String hostIp = ipPort[0].trim();
                if (hostIp.length() == 0) {
                    throw new RallarelApiException(CmlUiMessageCatalog.getMessage("DirectoryServerInvalid", CmlUiMessageCatalog.getMessage("IPorHostNotSet", validFormat, line)));
                }
                if (hostIp.matches("^\\s*$")) {
                    throw new RallarelApiException(CmlUiMessageCatalog.getMessage("DirectoryServerInvalid", CmlUiMessageCatalog.getMessage("IPorHostContainsSpaces", validFormat, line)));
                }

                long port = -1;
                if (ipPort.length == 2) {
                    if (!Util.isNumeric(ipPort[1].trim())) {
                        throw new RallarelApiException(CmlUiMessageCatalog.getMessage("DirectoryServerInvalid", CmlUiMessageCatalog.getMessage("PortIsNotANumber", validFormat, line)));
                    }
                    port = Long.parseLong(ipPort[1].trim());
                    if (port == 0) {
                        throw new RallarelApiException(CmlUiMessageCatalog.getMessage("DirectoryServerInvalid", CmlUiMessageCatalog.getMessage("PortIsZero", validFormat, line)));
                    }
                }
                directoryServerCount++;
                servers.add(new DirectoryServer(hostIp, port));
                if (directoryServerCount == maxDirectoryServers) {
                    break;
                }
            }
        }
        DirectoryServer[] retList = new DirectoryServer[servers.size()];
        int i = 0;
        for (DirectoryServer server : servers) {
            retList[i++] = server;
        }
        return retList;
    }

    /**
     * Always accepts; format errors surface only when getDirectoryServers runs, through changed or
     * getAttributeString.
     */
    public CmlDialog.CmlDialogAnswer validate() {
        return CmlDialog.CmlDialogAnswer.okay();
    }


    /**
     * Both sides are rendered through getText, so separator and spacing differences do not count:
     * "h1 : 389" parses to h1/389 and matches an original h1:389. Parse exceptions propagate from
     * here.
     */
    public boolean changed() {
        return !getText(getDirectoryServers()).equals(getText(original));
    }


    /**
     * Puts the original servers back into the area instead of taking the current text as a new
     * baseline.
     */
    public void resetInitialValue() {
        setText(original);
    }

    /**
     * Null or empty input gives "". Entries are joined with "\n", and a port is appended only when
     * it is above 0.
     */
    private String getText(DirectoryServer[] servers) {
        if (servers == null || servers.length <= 0) {
            return "";
        }
        StringBuilder strBuild = new StringBuilder();
        int i = 0;
        for (DirectoryServer dir : servers) {
            if (i > 0) {
                strBuild.append("\n");
            }
            i++;
            strBuild.append(dir.getHostOrIpAddress());
            if (dir.getPort() > 0) {
                strBuild.append(":").append(dir.getPort());
            }
        }
        return strBuild.toString();
    }

    private void setText(DirectoryServer[] servers) {
        comp.setText(getText(servers));
    }

    public String getAttributeString() throws RallarelApiException {
        return attr.toString(getDirectoryServers());
    }
}
