/*
 * Plain data record for one file transfer, holding its id, path, type, time, peer name, flags and
 * display name, with a readable toString.
 */
package controlfile;

public class TransferRecord {

    public long recordId;
    public String filePath;
    public int fileType;
    public long transferTime;
    public String transferUserName;
    public int transferFlag;
    public String timesFlag;
    public String displayName;

    @Override
    public String toString() {
        return "InfoFileTransferDb{" +
                "id=" + recordId +
                ", filePath='" + filePath + '\'' +
                ", fileType=" + fileType +
                ", transferTime=" + transferTime +
                ", transferUserName='" + transferUserName + '\'' +
                ", transferFlag=" + transferFlag +
                ", timesFlag='" + timesFlag + '\'' +
                ", displayName='" + displayName + '\'' +
                '}';
    }

    /**
     * Falls through to Object identity, so two records with the same recordId are equal only if
     * they are the same instance.
     */
    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }
}
