/*
 * Supplies the display text and image resources for lock prompts, chosen by lock id. buildCard
 * creates a new card for five known ids. fillDialog and fillNotification instead complete an
 * object the caller already built, filling only text fields that are still empty, so values copied
 * from a scene take priority. Strings come through SceneUtils, except the ad type message.
 * fillDialog reads that message from the application context and picks it by whether
 * PurchaseManager reports billing as available. Ids outside the handled branches leave the objects
 * exactly as they were created or passed in.
 */
package com.jalnolin.clean.pop.app.unlock;

import android.content.Context;
import android.text.TextUtils;

import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.pop.app.unlock.info.InfoUnlockCard;
import com.jalnolin.clean.pop.app.unlock.info.InfoUnlockDialog;
import com.jalnolin.clean.pop.app.unlock.info.InfoUnlockNotification;
import com.filemanager.explorer.exmanager.exfile.R;

import controlfile.PurchaseManager;
import controlfile.SceneUtils;

public class UnlockInfoFactory {

    /**
     * Any id outside the five branches, including null, returns a card holding only the
     * InfoUnlockCard defaults, never null. Calling equals on the literal means a null id does not
     * throw.
     */
    public static InfoUnlockCard buildCard(String lockId){
        InfoUnlockCard card=new InfoUnlockCard();
      if("lock_theme".equals(lockId)){
          card.iconId=R.drawable.unlock_theme_card_img;
          card.title=SceneUtils.getString(R.string.scene_unlock_theme_card_title);
          card.msg=SceneUtils.getString(R.string.scene_unlock_theme_card_msg);
          card.result=SceneUtils.getString(R.string.scene_unlock_theme_card_result);
          card.btn=SceneUtils.getString(R.string.scene_unlock_theme_card_button);
      }else if("lock_nomedia".equals(lockId)){
          card.iconId=R.drawable.unlock_nomedia_card_img;
          card.title=SceneUtils.getString(R.string.title_systemhidefile);
          card.msg=SceneUtils.getString(R.string.scene_unlock_nomedia_card_msg);
          card.result=SceneUtils.getString(R.string.scene_unlock_nomedia_card_result);
          card.btn=SceneUtils.getString(R.string.scene_unlock_nomedia_card_button);
      }else if("lock_SMB2".equals(lockId)){
          card.iconId=R.drawable.image_unlock_smb2;
          card.title=SceneUtils.getString(R.string.title_smb);
          card.msg=SceneUtils.getString(R.string.scene_unlock_smb2_card_msg);
          card.result=SceneUtils.getString(R.string.scene_unlock_smb2_card_result);
          card.btn=SceneUtils.getString(R.string.scene_unlock_smb2_card_button);
      }else if("lock_summer_theme".equals(lockId)){
          card.iconId=R.drawable.unlock_summer_theme_card_img;
          card.title=SceneUtils.getString(R.string.scene_unlock_summer_theme_card_title);
          card.msg=SceneUtils.getString(R.string.scene_unlock_summer_theme_card_msg);
          card.result=SceneUtils.getString(R.string.scene_unlock_theme_card_result);
          card.btn=SceneUtils.getString(R.string.scene_unlock_smb2_card_button);
      }else if("lock_dawn_theme".equals(lockId)){
          card.iconId=R.drawable.unlock_dawn_theme_card_img;
          card.title=SceneUtils.getString(R.string.scene_unlock_dawn_theme_card_title);
          card.msg=SceneUtils.getString(R.string.scene_unlock_dawn_theme_card_msg);
          card.result=SceneUtils.getString(R.string.scene_unlock_theme_card_result);
          card.btn=SceneUtils.getString(R.string.scene_unlock_smb2_card_button);
      }

        return card;
    }


    public static void fillDialog(InfoUnlockDialog dialog, String lockId){
        // Only the ad type message uses this context; the other strings go through SceneUtils.
        Context context = FileExplorerApplication.getInstance();
        if("lock_nomedia".equals(lockId)){
            // Each field is set only when empty, so text the caller provided wins. Calling this
            // twice leaves the first values in place.
            if(TextUtils.isEmpty(dialog.btn)){
                dialog.btn= SceneUtils.getString(R.string.scene_unlock_dl_btn);
            }

            if(TextUtils.isEmpty(dialog.msg)){
                dialog.msg= SceneUtils.getString(R.string.msg_systemhidefile);
            }

            if(TextUtils.isEmpty(dialog.title)){
                dialog.title= SceneUtils.getString(R.string.title_systemhidefile);
            }

            // The emptiness test is on the icon string, while the fallback sets iconId. A dialog
            // that already names an icon keeps it and gets no resource id here.
            if(TextUtils.isEmpty(dialog.icon)){
                dialog.iconId=R.drawable.unlock_nomedia_dialog_img;
            }

            // Unlike the text fields, ad_type_msg is always overwritten. It takes one of two
            // strings depending on billing availability at the time of the call.
            if(PurchaseManager.getInstance().isBillingAvailable()){
                dialog.ad_type_msg=context.getString(R.string.unlock_dialog_ad_type_msg);
            }else{
                dialog.ad_type_msg=context.getString(R.string.unlock_dialog_ad_type_msg_nor);
            }
        }else if("lock_theme".equals(lockId)){
            if(TextUtils.isEmpty(dialog.btn)){
                dialog.btn= SceneUtils.getString(R.string.scene_unlock_dl_btn);
            }

            if(TextUtils.isEmpty(dialog.msg)){
                dialog.msg= SceneUtils.getString(R.string.scene_unlock_theme_newfile_d_msg);
            }

            if(TextUtils.isEmpty(dialog.title)){
                dialog.title= SceneUtils.getString(R.string.scene_unlock_theme_newfile_d_title);
            }

            if(TextUtils.isEmpty(dialog.icon)){
                dialog.iconId=R.drawable.unlock_theme_dialog_img;
            }

            if(PurchaseManager.getInstance().isBillingAvailable()){
                dialog.ad_type_msg=context.getString(R.string.unlock_dialog_ad_type_msg);
            }else{
                dialog.ad_type_msg=context.getString(R.string.unlock_dialog_ad_type_msg_nor);
            }
        }else if("lock_SMB2".equals(lockId)){
            if(TextUtils.isEmpty(dialog.btn)){
                dialog.btn= SceneUtils.getString(R.string.scene_unlock_dl_btn);
            }

            if(TextUtils.isEmpty(dialog.msg)){


                // The SMB2 message depends on from, so from must be set before this call;
                // buildDialog in UnlockManager assigns it first. Example: from "leftNavi" gives
                // msg_smb, and any other value, including null, gives the second SMB2 message.
                if("leftNavi".equals(dialog.from)){
                    dialog.msg= SceneUtils.getString(R.string.msg_smb);
                }else{
                    dialog.msg= SceneUtils.getString(R.string.scene_unlock_smb2_newfile_d_msg_2);
                }

            }

            if(TextUtils.isEmpty(dialog.title)){

                dialog.title= SceneUtils.getString(R.string.title_smb);

            }

            if(TextUtils.isEmpty(dialog.icon)){
                dialog.iconId=R.drawable.image_dialog_smb2;
            }

            if(PurchaseManager.getInstance().isBillingAvailable()){
                dialog.ad_type_msg=context.getString(R.string.unlock_dialog_ad_type_msg);
            }else{
                dialog.ad_type_msg=context.getString(R.string.unlock_dialog_ad_type_msg_nor);
            }
        }else if("lock_summer_theme".equals(lockId)){
            if(TextUtils.isEmpty(dialog.btn)){
                dialog.btn= SceneUtils.getString(R.string.scene_unlock_dl_btn);
            }

            if(TextUtils.isEmpty(dialog.msg)){
                dialog.msg= SceneUtils.getString(R.string.scene_unlock_summer_theme_newfile_d_msg);
            }

            if(TextUtils.isEmpty(dialog.title)){
                dialog.title= SceneUtils.getString(R.string.scene_unlock_summer_theme_newfile_d_title);
            }

            if(TextUtils.isEmpty(dialog.icon)){
                dialog.iconId=R.drawable.unlock_summer_theme_dialog_img;
            }

            if(PurchaseManager.getInstance().isBillingAvailable()){
                dialog.ad_type_msg=context.getString(R.string.unlock_dialog_ad_type_msg);
            }else{
                dialog.ad_type_msg=context.getString(R.string.unlock_dialog_ad_type_msg_nor);
            }
        }else if("lock_dawn_theme".equals(lockId)){
            if(TextUtils.isEmpty(dialog.btn)){
                dialog.btn= SceneUtils.getString(R.string.scene_unlock_dl_btn);
            }

            // The dawn theme dialog reuses its card title and message rather than separate dialog
            // strings.
            if(TextUtils.isEmpty(dialog.msg)){
                dialog.msg= SceneUtils.getString(R.string.scene_unlock_dawn_theme_card_msg);
            }

            if(TextUtils.isEmpty(dialog.title)){
                dialog.title= SceneUtils.getString(R.string.scene_unlock_dawn_theme_card_title);
            }

            if(TextUtils.isEmpty(dialog.icon)){
                dialog.iconId=R.drawable.unlock_dawn_theme_dialog_img;
            }

            if(PurchaseManager.getInstance().isBillingAvailable()){
                dialog.ad_type_msg=context.getString(R.string.unlock_dialog_ad_type_msg);
            }else{
                dialog.ad_type_msg=context.getString(R.string.unlock_dialog_ad_type_msg_nor);
            }
        }
    }
    /**
     * Only lock_nomedia and lock_theme are handled. For every other id the notification is
     * returned unchanged, with no fallback text.
     */
    public static void fillNotification(InfoUnlockNotification notification, String lockId){

        if("lock_nomedia".equals(lockId)){
            if(TextUtils.isEmpty(notification.btn)){
                notification.btn= SceneUtils.getString(R.string.scene_unlock_nomedia_card_button);
            }

            if(TextUtils.isEmpty(notification.msg)){
                notification.msg= SceneUtils.getString(R.string.scene_unlock_nomedia_newfile_n_msg);
            }

            if(TextUtils.isEmpty(notification.title)){
                notification.title= SceneUtils.getString(R.string.scene_unlock_nomedia_newfile_n_title);
            }

            // As in fillDialog, a non-empty icon string suppresses the iconId fallback. Both
            // notification branches use the dialog images.
            if(TextUtils.isEmpty(notification.icon)){
                notification.iconId=R.drawable.unlock_nomedia_dialog_img;
            }
        }else if("lock_theme".equals(lockId)){
            if(TextUtils.isEmpty(notification.btn)){
                notification.btn= SceneUtils.getString(R.string.scene_unlock_theme_card_button);
            }

            if(TextUtils.isEmpty(notification.msg)){
                notification.msg= SceneUtils.getString(R.string.scene_unlock_theme_newfile_n_msg);
            }

            if(TextUtils.isEmpty(notification.title)){
                notification.title= SceneUtils.getString(R.string.scene_unlock_theme_newfile_n_title);
            }

            if(TextUtils.isEmpty(notification.icon)){
                notification.iconId=R.drawable.unlock_theme_dialog_img;
            }
        }

    }

}
