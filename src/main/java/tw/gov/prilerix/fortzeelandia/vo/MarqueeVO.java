package tw.gov.prilerix.fortzeelandia.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class MarqueeVO implements Serializable, Parcelable {

    private static final long serialVersionUID = 6921953714539711737L;


    private String msgId;          //訊息ID
    private String msgDate;        //發布日
    private String msgContent;     //訊息內容

    public MarqueeVO() {
    }

    /**
     * Parcelable requires this static CREATOR, which Android uses to rebuild MarqueeVO instances
     * and arrays from a Parcel.
     */
    public static final Creator<MarqueeVO> CREATOR =
            new Creator<MarqueeVO>() {
                public MarqueeVO createFromParcel(Parcel in) {
                    return new MarqueeVO(in);
                }
                public MarqueeVO[] newArray(int size) {
                    return new MarqueeVO[size];
                }
            };

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getMsgDate() {
        return msgDate;
    }

    public void setMsgDate(String msgDate) {
        this.msgDate = msgDate;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }


    /**
     * Return a bitmask indicating the set of special object types
     * marshalled by the Parcelable.
     *
     * @return int
     */
    @Override
    public int describeContents() {
        // Only strings are written, with no file descriptors, so no content flags are reported.
        return 0;
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     * May be 0 or {@link #PARCELABLE_WRITE_RETURN_VALUE}
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the private constructor, or fields come
        // back swapped.
        dest.writeString(msgId);
        dest.writeString(msgDate);
        dest.writeString(msgContent);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    private MarqueeVO(Parcel in){
        msgId = in.readString();
        msgDate = in.readString();
        msgContent = in.readString();
    }
}
