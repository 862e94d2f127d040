package com.rallarel.ui.controls;

import com.rallarel.api.config.RallarelApiAttribute;
import com.rallarel.api.config.RallarelEmApiObject;

/**********************************************************************************
 * UI to handle interface with the edit box, check box, etc.  Used in conjunction
 * with our display object.
 *
 */
public interface CmlControl
{
   //**********************************************************************************************
   // Demand an accessors and for updates
   //**********************************************************************************************
   /**
    * Get the API object associated with this attribute.
    */
   public RallarelEmApiObject getApiObject();

   /**
    * Get the API attribute associated with this control.
    */
   public RallarelApiAttribute<?> getApiAttribute();

   /**
    * Update whatever this object reflects, such as it's services or content.
    * 
    */
   public void update();

}//CmlControl
