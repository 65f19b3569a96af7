/*
 * Decodes a reply-chat response: a visit id and status plus a list of ReviewChat messages. parse
 * feeds the JSON to Gson and turns syntax errors into AppException. The resulting list is readable
 * through getList, or by index through getSize and getItem. Each ReviewChat can also be decoded on
 * its own with its own parse or parse_2.
 */
package com.syvelor.doctor.bean;

import com.syvelor.doctor.app.AppException;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 回复消息
 */
public class ReviewChatList extends ResultList implements Serializable {
 
    private static final long serialVersionUID = -332120771064510063L;
    
    /**
     * List-level visit fields. Each ReviewChat carries its own visit_id and visit_status under the
     * same JSON keys, so the two levels are filled independently.
     */
    private String visit_id;
    private String visit_status;
    /**
     * Empty by default, so getSize is zero when the list key is absent.
     */
    private ArrayList<ReviewChat> list = new ArrayList<ReviewChat>();
    
    public static ReviewChatList parse(String jsonString)throws AppException {
        ReviewChatList resList = new ReviewChatList();
        
        try {
            resList = gson.fromJson(jsonString, ReviewChatList.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            throw AppException.json(e);
        }
        
        return resList;
    }
    public String getVisit_id() {
        return visit_id;
    }
    
    public void setVisit_id(String visit_id) {
        this.visit_id = visit_id;
    }
    
    public String getVisit_status() {
        return visit_status;
    }
    
    public void setVisit_status(String visit_status) {
        this.visit_status = visit_status;
    }
    
    public ArrayList<ReviewChat> getList() {
        return list;
    }
    
    public void setList(ArrayList<ReviewChat> list) {
        this.list = list;
    }
    
    @Override
    public int getSize() {
        return list.size();
    }

    @Override
    public Result getItem(int i) {
        // Throws IndexOutOfBoundsException unless 0 <= i < getSize().
        return list.get(i);
    }
    
    /**
     * Static nested class, so Gson can build it without an enclosing ReviewChatList. It adds
     * photo, visit and who_reply fields to those of ChatNewMessage.
     */
    public static class ReviewChat extends ChatNewMessage implements Serializable {
        
        private static final long serialVersionUID = 334614214273936579L;
        
        private String doctor_photo;
        private String patient_photo;
        private String visit_id;
        private String visit_status;
        private String who_reply;
        
        /**
         * Returns the object from parse_2 typed as Result. Being static, it hides any parse with
         * the same signature in a parent class.
         */
        public static Result parse(String jsonString) throws AppException {
            ReviewChat reviewChat = parse_2(jsonString);
            
            return reviewChat;
        }
        
        /**
         * Decodes one message; a JsonSyntaxException is printed and rethrown as AppException.json.
         */
        public static ReviewChat parse_2(String jsonString) throws AppException {
            ReviewChat reviewChat = new ReviewChat();
            
            try {
                reviewChat = gson.fromJson(jsonString, ReviewChat.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                throw AppException.json(e);
            }
            
            return reviewChat;
        }

        public String getVisit_id() {
            return visit_id;
        }

        public void setVisit_id(String visit_id) {
            this.visit_id = visit_id;
        }

        public String getVisit_status() {
            return visit_status;
        }

        public void setVisit_status(String visit_status) {
            this.visit_status = visit_status;
        }

        public String getDoctor_photo() {
            return doctor_photo;
        }

        public void setDoctor_photo(String doctor_photo) {
            this.doctor_photo = doctor_photo;
        }

        public String getPatient_photo() {
            return patient_photo;
        }

        public void setPatient_photo(String patient_photo) {
            this.patient_photo = patient_photo;
        }

        public String getWho_reply() {
            return who_reply;
        }

        public void setWho_reply(String who_replay) {
            this.who_reply = who_replay;
        }
        
    }
}
