/*
 * Static helpers that fill chat views and prepare chat beans from string codes sent by the server.
 * setSex and setContentType write display text into a TextView. The two setBean overloads pick a
 * list item view type from who-replied and content-type codes. The push converters build a bean
 * from a PushNewMessage with its view type already set. Every comparison is written as
 * literal.equals(value), so a null code falls through to the no-match branch instead of throwing.
 */
package com.syvelor.doctor.ui.chat.component;

import android.widget.TextView;

import com.syvelor.doctor.bean.ConsultChatList;
import com.syvelor.doctor.bean.PushNewMessage;
import com.syvelor.doctor.bean.ReviewChatList;

public class ChatComponent {


    /**
     * Accepts either numeric codes or labels already in text form: "1" and "2" become the two
     * Chinese sex labels and either label passes through unchanged. Anything else, null included,
     * sets the TextView to an empty string.
     */
    public static void setSex(TextView txtView, String Sex){
        String sex = "";

        if ("1".equals(Sex)) {
            sex = "男";
        } else if ("2".equals(Sex)) {
            sex = "女";
        }else if("男".equals(Sex)||"女".equals(Sex)){
            sex = Sex;
        }

        txtView.setText(sex);
    }

    /**
     * Leaves the view type untouched when the who_reply and content_type pair matches no branch.
     * Traced: who_reply "1" with content_type "5" gives 7, who_reply "2" with "3" gives 1, and
     * who_reply "3" gives 5 whatever the content type.
     */
    public static void setBean(ReviewChatList.ReviewChat mReviewChat){
        if("1".equals(mReviewChat.getWho_reply())){
            if("1".equals(mReviewChat.getContent_type())){
                mReviewChat.setItemViewType(4);
            }else if ("2".equals(mReviewChat.getContent_type())){
                mReviewChat.setItemViewType(3);
            }else if ("5".equals(mReviewChat.getContent_type()) || "7".equals(mReviewChat.getContent_type())){
                mReviewChat.setItemViewType(7);
            }else if ("3".equals(mReviewChat.getContent_type()) || "4".equals(mReviewChat.getContent_type())){
                mReviewChat.setItemViewType(6);
            }
        }else if ("2".equals(mReviewChat.getWho_reply())){
            if ("2".equals(mReviewChat.getContent_type())){
                mReviewChat.setItemViewType(0);
            }else if ("3".equals(mReviewChat.getContent_type())){
                mReviewChat.setItemViewType(1);
            }else if ("4".equals(mReviewChat.getContent_type())){
                mReviewChat.setItemViewType(2);
            }
        }else if ("3".equals(mReviewChat.getWho_reply())){
            mReviewChat.setItemViewType(5);
        }
    }

    /**
     * Same view type table as the ReviewChat overload but with the roles of "1" and "2" swapped.
     * Here who_replay "2" yields types 3, 4, 6 and 7, and "1" yields 0, 1 and 2. For example
     * who_replay "2" with content_type "4" gives 6.
     */
    public static void setBean(ConsultChatList.ConsultChat chat) {
        if("1".equals(chat.getWho_replay())){
            if ("2".equals(chat.getContent_type())){
                chat.setItemViewType(0);
            }else if ("3".equals(chat.getContent_type())){
                chat.setItemViewType(1);
            }else if ("4".equals(chat.getContent_type())){
                chat.setItemViewType(2);
            }
        }else if("2".equals(chat.getWho_replay())){
            if("2".equals(chat.getContent_type())){
                chat.setItemViewType(3);
            }else if ("1".equals(chat.getContent_type())){
                chat.setItemViewType(4);
            }else if ("4".equals(chat.getContent_type()) || "3".equals(chat.getContent_type())){
                chat.setItemViewType(6);
            }else if("5".equals(chat.getContent_type()) || "7".equals(chat.getContent_type())){
                chat.setItemViewType(7);
            }
        } else if ("3".equals(chat.getWho_replay())){
            chat.setItemViewType(5);
        }
    }

    /**
     * Types 2, 4, 5 and 7 show ask_content, the last three after a bracketed tag. Types 1, 3 and 6
     * show the tag alone. Any other type leaves the TextView's current text in place.
     */
    public static void setContentType(TextView txtView, String type,String ask_content) {
        if ("1".equals(type)) {
            txtView.setText("[语音]");
        } else if ("2".equals(type)) {
            txtView.setText(ask_content);
        } else if ("3".equals(type)) {
            txtView.setText("[图片]");
        } else if ("4".equals(type)) {
            txtView.setText("[图片] "+ask_content);
        } else if ("5".equals(type)) {
            txtView.setText("[公告] "+ask_content);
        }else if ("6".equals(type)) {
            txtView.setText("[医嘱]");
        } else if ("7".equals(type)) {
            txtView.setText("[患教文章] "+ask_content);
        }
    }

    /**
     * Sets who_reply "2", the side that setBean maps to view types 0 to 2, so the view type set
     * here agrees with what setBean would compute for types "2" and "4". Any other message type
     * copies the type but sets no content and no view type.
     */
    public static ReviewChatList.ReviewChat pushMessageToReviewChat(PushNewMessage message){
        ReviewChatList.ReviewChat chat = new ReviewChatList.ReviewChat();
        chat.setContent_type(message.getMsg_type());
        if ("2".equals(message.getMsg_type())){
            chat.setAsk_content(message.getMsg_content());
            chat.setItemViewType(0);
        }else if("4".equals(message.getMsg_type())){
            chat.setAsk_picture(message.getMsg_content());
            chat.setItemViewType(2);
        }
        chat.setRecord_time(message.getRecord_time());
        chat.setWho_reply("2");
        chat.setPatient_photo(message.getPatient_photo());
        return chat;
    }

    /**
     * Mirror of pushMessageToReviewChat for consult chats. It uses who_replay "1" because the
     * ConsultChat table puts view types 0 to 2 under that value, and the patient photo goes into
     * setPhoto.
     */
    public static ConsultChatList.ConsultChat pushMessageToConsultChat(PushNewMessage message) {
        ConsultChatList.ConsultChat chat = new ConsultChatList.ConsultChat();
        chat.setContent_type(message.getMsg_type());
        if("2".equals(message.getMsg_type())){
            chat.setAsk_content(message.getMsg_content());
            chat.setItemViewType(0);
        }else if ("4".equals(message.getMsg_type())){
            chat.setAsk_picture(message.getMsg_content());
            chat.setItemViewType(2);
        }
        chat.setRecord_time(message.getRecord_time());
        chat.setWho_replay("1");
        chat.setPhoto(message.getPatient_photo());
        return chat;
    }

}
