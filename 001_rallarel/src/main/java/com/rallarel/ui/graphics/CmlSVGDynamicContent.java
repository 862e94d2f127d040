package com.rallarel.ui.graphics;

/**
 * Content that is injected into a node of an SVG image.
 */
public interface CmlSVGDynamicContent {
  /**
   * Tag names for the style and title elements that content may target in an SVG node.
   */
  public static final String TAG_STYLE = "style";
  public static final String TAG_TITLE = "title";
  
  /**
   * Identifier used to keep track of the node to inject the data to.
   * 
   * @return the identifier of this content
   */
  public String getID();
  
  /**
   * Injects the content into the node.
   * 
   * @param targetNode the node to place the content in to
   * @return true if the content was injected
   */
  public boolean inject(org.w3c.dom.Element targetNode);
}
