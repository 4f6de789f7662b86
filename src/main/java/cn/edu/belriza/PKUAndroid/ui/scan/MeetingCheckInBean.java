/*
 * Carries the result of a meeting check-in request. The success flag and error message come from
 * BaseBean and are what ScanActivity.meetingCheckInResult tests. The nested ConferenceInfo holds
 * the conference name, attendee name, seats and notes shown on success. On a network error
 * ScanPresenter builds one by hand, filling only the failure fields and leaving conferenceInfo
 * null.
 */
package cn.edu.belriza.PKUAndroid.ui.scan;

import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;

import java.io.Serializable;

public class MeetingCheckInBean extends BaseBean implements Serializable {

        private ConferenceInfo conferenceInfo;

        public ConferenceInfo getConferenceInfo() {
            return conferenceInfo;
        }

        public void setConferenceInfo(ConferenceInfo conferenceInfo) {
            this.conferenceInfo = conferenceInfo;
        }

    /**
     * A non-static inner class, so in Java each instance is tied to an enclosing
     * MeetingCheckInBean instance.
     */
    public class ConferenceInfo {
        private String conferenceName;
        private String notes;
        private String personName;
        private String seats;

        public String getConferenceName() {
            return conferenceName;
        }

        public void setConferenceName(String conferenceName) {
            this.conferenceName = conferenceName;
        }

        public String getNotes() {
            return notes;
        }

        public void setNotes(String notes) {
            this.notes = notes;
        }

        public String getPersonName() {
            return personName;
        }

        public void setPersonName(String personName) {
            this.personName = personName;
        }

        public String getSeats() {
            return seats;
        }

        public void setSeats(String seats) {
            this.seats = seats;
        }
    }

}
