package com.rallarel.ui.dialog.bound;

import com.rallarel.api.attributes.ObjectApiAttribute;
import com.rallarel.api.communication.RallarelApiException;
import com.rallarel.api.config.RallarelApiObjectInstance;
import com.rallarel.api.config.RallarelEmApiObject;
import com.rallarel.api.export.CmlApiObject;
import com.rallarel.common.util.Util;
import com.rallarel.ui.controls.CmlApiObjectComboBox;
import com.rallarel.ui.dialog.CmlDialog;
import com.rallarel.ui.object.CmlApiUiObject;
import com.rallarel.ui.panels.CmlListPanel;
import com.rallarel.ui.panels.CmlTreePanel;
import com.rallarel.ui.util.CmlUiUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * This is a control that is bound to an ApiAttribute, which holds an instance of a RallarelApiObject. Can be used to
 * bind things such as DefaultObjectApiAttribute and similar.
 */
public class CmlApiInstanceBoundControl<T extends RallarelEmApiObject, A extends CmlApiUiObject<T>> extends
        CmlApiBoundControl {
    /**
     * Exactly one of tree, list and combo is non-null, chosen by the constructor. Every method
     * checks them in the order tree, list, combo.
     */
    private final ObjectApiAttribute<T> attr; // The attribute that we are bound to.
    private T original; // The original value when we were initialized.
    private final CmlTreePanel tree; // An object tree panel we may be bound to
    private final CmlListPanel<T, A> list; // An object list panel we may be bound to
    private final CmlApiObjectComboBox<T, A> combo; // An object drop down we may be bound to
    /**
     * Set only by the tree constructor and read only in the tree branches, so it is null for list
     * and combo controls.
     */
    private Class<T> selectClass; // The type that should be selected in the tree.
    private final boolean requiredSelection; // set to true if we require the user to select something.

    /**
     * You can bind this to a checkbox tree panel.
     */
    public CmlApiInstanceBoundControl(Class<T> objClass, ObjectApiAttribute<T> attr, CmlTreePanel tree, T defaultValue,
            boolean required) {
        super(attr);
        this.attr = attr;
        this.tree = tree;
        this.selectClass = objClass;
        this.list = null;
        this.combo = null;
        requiredSelection = required;
        if (defaultValue != null) {
            // The tree selects by the object's key hash, not by the object itself.
            tree.setSelected(CmlApiObject.getKeyHash(defaultValue));
        }
        this.component = tree;
        this.original = defaultValue;
        tree.setShowMenus(false);
        // Both a check-box change and a selection change can alter the bound value, so each one
        // triggers a change check.
        tree.addCheckChangeListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                checkChangeMade();
            }
        });
        tree.addSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                checkChangeMade();
            }
        });
    }

    public CmlApiInstanceBoundControl(ObjectApiAttribute<T> attr, CmlListPanel<T, A> list, T defaultValue,
            boolean required) {
        super(attr);
        this.attr = attr;
        this.list = list;
        this.tree = null;
        this.combo = null;
        requiredSelection = required;
        if (defaultValue != null) {
            list.setSelected(defaultValue);
        }
        this.component = list;
        this.original = defaultValue;
        list.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                checkChangeMade();
            }
        });
    }

    @SuppressWarnings("unchecked")
    public CmlApiInstanceBoundControl(ObjectApiAttribute<T> attr, CmlApiObjectComboBox<T, A> combo, A defaultValue,
            boolean required) {
        super(attr);
        this.attr = attr;
        this.list = null;
        this.tree = null;
        this.combo = combo;
        requiredSelection = required;
        if (defaultValue != null) {
            combo.setSelectedItem(defaultValue);
        }
        this.component = combo;
        // The generics get tricky here, and Java's compile time type erasure
        // acts up. So to simplify it, we're going with a
        // pedestrian approach with if checks, and a later cast.
        if (defaultValue != null) {
            // The combo's default is the UI wrapper. Storing the wrapped API object lets changed()
            // compare API objects in all three modes.
            this.original = (T) defaultValue.getApiObject();
        } else {
            this.original = null;
        }

        combo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                checkChangeMade();
            }
        });
    }

    /**
     * If the tree was set with the wrong values, feel free to overwrite them here. This will probably break the change
     * checking logic, so call resetInitialValue() afterwards if you're trying to change the object without the user
     * changing anything. For instance, you might have a node in the tree currently selected, and change the node
     * selected.
     */
    public void setSelected(A obj) {
        if (this.tree != null) {
            tree.setSelected(obj);
        } else if (list != null) {
            list.setSelected(obj);
        } else {
            this.combo.setSelectedItem(obj);
        }
    }

    public void setSelected(T obj) {
        if (this.tree != null) {
            tree.setSelected(CmlApiObject.getKeyHash(obj));
        } else if (list != null) {
            list.setSelected(obj);
        } else {
            this.combo.setSelectedItem(obj);
        }
    }

    public void setSelected(RallarelApiObjectInstance<T> obj) {
        if (this.tree != null) {
            tree.setSelected(CmlApiObject.getKeyHash(obj));
        } else if (list != null) {
            list.setSelected(obj);
        } else {
            this.combo.setSelectedItem(obj);
        }
    }

    /**
     * Reset the initial value to whatever is currently in the tree. This will make changed() return false until the
     * tree is updated.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void resetInitialValue() {
        // The tree resets original to null when nothing is selected. For the list and combo, an
        // empty selection leaves the previous original in place.
        if (tree != null) {
            // getSelected() will return null if nothing's selected. No need for an exception to be
            // thrown - just set original to null if nothing's selected.
            CmlApiUiObject<?> selected = tree.getSelected();
            if (selected == null)
                original = null;
            else
                original = (T) tree.getSelected().getApiObject();
        } else if (list != null && list.getSelected() != null) {
            original = list.getSelected().getApiObject();
        } else if (combo != null && combo.getSelected() != null) {
            original = combo.getSelected().getApiObject();
        }
    }

    /**
     * Returns whether the control has changed since it was loaded.
     */
    @Override
    public boolean changed() {
        // With no starting value, a required control always reports a change. Otherwise a tree or
        // list reports one only once something is selected.
        if (original == null) {
            if (requiredSelection) {
                return true;
            }
            if (tree != null) {
                if (tree.getSelected() == null) {
                    return false;
                }
            } else if (list != null) {
                if (list.getSelected() == null) {
                    return false;
                }
            }
            return true;
        }
        if (tree != null) {
            // Clearing the selection after a starting value counts as a change. A new selection is
            // compared with equals on the API objects.
            return tree.getSelected() == null || !original.equals(tree.getSelected().getApiObject());
        }
        if (list != null) {
            return list.getSelected() == null || !original.equals(list.getSelected().getApiObject());
        }
        if (combo != null) {
            return combo.getSelected() == null || !original.equals(combo.getSelected().getApiObject());
        }
        return true;
    }

    @Override
    public CmlDialog.CmlDialogAnswer validate() {
        try {
            if (tree != null) {
                CmlApiUiObject<?> selected = tree.getSelected();
                if (selected == null) {
                    if (requiredSelection) {
                        // The list and combo branches use this same message id.
                        return CmlDialog.CmlDialogAnswer.errorId("MustSelectObjectFromTree");
                    } else {
                        return CmlDialog.CmlDialogAnswer.okay();
                    }
                }
                // When Util.as yields null, the attribute is parsed from an empty string instead.
                T selObj = Util.as(selectClass, selected.getApiObject());
                if (selObj == null) {
                    attr.parseString("");
                } else {
                    attr.parseString(attr.toString(selObj));
                }
            } else if (list != null) {
                A selected = list.getSelected();
                if (selected == null) {
                    if (requiredSelection) {
                        return CmlDialog.CmlDialogAnswer.errorId("MustSelectObjectFromTree");
                    } else {
                        return CmlDialog.CmlDialogAnswer.okay();
                    }
                }
                attr.parseString(attr.toString(selected.getApiObject()));
            } else if (combo != null) {
                A selected = combo.getSelected();
                if (selected == null) {
                    if (requiredSelection) {
                        return CmlDialog.CmlDialogAnswer.errorId("MustSelectObjectFromTree");
                    } else {
                        return CmlDialog.CmlDialogAnswer.okay();
                    }
                }
                attr.parseString(attr.toString(selected.getApiObject()));
            }
        } catch (RallarelApiException e) {
            e.printStackTrace();
            return CmlDialog.CmlDialogAnswer.exception(e);
        } catch (Exception e) {
            e.printStackTrace();
            return CmlDialog.CmlDialogAnswer.exception(e);
        }
        return CmlDialog.CmlDialogAnswer.okay();
    }

    @Override
    public String getAttributeString() throws RallarelApiException {
        try {
            if (tree != null) {
                CmlApiUiObject<?> selected = tree.getSelected();
                if (selected == null) {
                    return "";
                }
                T selObj = Util.as(selectClass, selected.getApiObject());
                if (selObj == null) {
                    return "";
                }
                // Only the tree branch loads the value into the attribute here. The list and combo
                // branches only format it.
                attr.parseString(attr.toString(selObj));
                return attr.toString(selObj);
            } else if (list != null) {
                A selected = list.getSelected();
                if (selected == null) {
                    return "";
                }
                return attr.toString(selected.getApiObject());
            } else if (combo != null) {
                A selected = combo.getSelected();
                if (selected == null) {
                    return "";
                }
                return attr.toString(selected.getApiObject());
            }
        } catch (Exception e) {
            CmlDialog.CmlDialogAnswer answer = CmlDialog.CmlDialogAnswer.exception(e);
            CmlUiUtil.showExceptionDialog(e, answer.getCmlMessage());
            return "";
        }
        return "";
    }

    public CmlTreePanel getTree() {
        return tree;
    }

    public CmlListPanel<T, A> getList() {
        return list;
    }

    public CmlApiObjectComboBox<T, A> getCombo() {
        return combo;
    }
}
