package com.rallarel.ui.util;

import com.rallarel.common.util.CmlMessage;

/**
 * Base Rallarel Exception Class
 */
public class CmlUiException extends RuntimeException {

   private static final long serialVersionUID = 6808897528562970360L;

   private CmlMessage cmlMessage = null;
   private String messageId = null;
   

   public CmlUiException(String s, Throwable throwable) {
      super(s, throwable);
   }

   public CmlUiException(CmlMessage cmlMessage) {
      super(cmlMessage.getMessage());
      this.cmlMessage = cmlMessage;
   }
   
   public CmlUiException(String localizedString, String englishString) {
      cmlMessage = new CmlMessage(englishString, localizedString);
   }
   
   /**
    * All messages MUST come from one of the Catalog classes.
    * @param messageId String from one of the MessageCatalogs
    */
   public CmlUiException(String messageId) {
      // No message is passed to super, so getMessage() returns null here; only
      // getLocalizedMessage() yields text.
      this.messageId = messageId;
   }
   
   @Override
   public String getLocalizedMessage() {
      // Only the CmlMessage constructors set cmlMessage; otherwise messageId is looked up in the
      // catalog on every call.
      if (cmlMessage != null) {
         return cmlMessage.getLocalizedMessage();
      } else {
         return  CmlUiMessageCatalog.getMessage(messageId);
      }
   }
}
