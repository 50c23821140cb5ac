/*
 * Value object built by two parsers, PushListCallback for BelnoVex rows and ResponseCallback for
 * member rows, each passing its own defaults mask. The mask lets a caller blank with one int the
 * fields it has no data for, and the adapter then reads only the fields that match the row's kind.
 */
package app.pushlist;


import java.util.Objects;

/**
 * Immutable list row for either a BelnoVex message (isBelnoVex true) or a member message list
 * entry; equals, hashCode and toString cover all nineteen fields.
 */
public final class PushMessage {
    public final boolean isBelnoVex;
    public final String msgTag;
    public final String date;
    /**
     * For member rows ResponseCallback stores the bracketed category name here, while
     * messageCategoryWebName itself is blanked by their mask.
     */
    public final String title;
    public final String content;
    /**
     * Compared with "N" by PushListAdapter to decide whether a BelnoVex row may be highlighted.
     */
    public final String opened;
    /**
     * For member rows this holds the move URL; the separate moveUrl field is blanked by their
     * mask.
     */
    public final String link;
    public final String mode;
    public final String imgCheck;
    public final String imgUrl;
    public final String labelCode;
    public final String createdAt;
    /**
     * PushLinkHandler sends the read report with this ID only when it is non-empty; BelnoVex rows
     * have "".
     */
    public final String customerMessageId;
    public final boolean isRead;
    public final String messageCategoryWebCode;
    public final String messageCategoryWebName;
    public final String messageContent;
    public final String moveUrl;
    public final String readDateTime;

    // defaults: each set bit replaces the matching argument with "" (or false)
    public PushMessage(boolean isBelnoVex, String msgTag, String date, String title, String content,
            String opened, String link, String mode, String imgCheck, String imgUrl, String labelCode,
            String createdAt, String customerMessageId, boolean isRead, String messageCategoryWebCode,
            String messageContent, String readDateTime, int defaults) {
        // isBelnoVex takes no mask bit, so it is always the argument as given.
        this.isBelnoVex = isBelnoVex;
        // Bit 0x1 is never tested, so the lowest bit in use is 0x2; e.g. defaults 0x6 blanks
        // msgTag and date and keeps every other argument.
        this.msgTag = (defaults & 0x2) != 0 ? "" : msgTag;
        this.date = (defaults & 0x4) != 0 ? "" : date;
        this.title = (defaults & 0x8) != 0 ? "" : title;
        this.content = (defaults & 0x10) != 0 ? "" : content;
        this.opened = (defaults & 0x20) != 0 ? "" : opened;
        this.link = (defaults & 0x40) != 0 ? "" : link;
        this.mode = (defaults & 0x80) != 0 ? "" : mode;
        this.imgCheck = (defaults & 0x100) != 0 ? "" : imgCheck;
        this.imgUrl = (defaults & 0x200) != 0 ? "" : imgUrl;
        this.labelCode = (defaults & 0x400) != 0 ? "" : labelCode;
        this.createdAt = (defaults & 0x800) != 0 ? "" : createdAt;
        this.customerMessageId = (defaults & 0x1000) != 0 ? "" : customerMessageId;
        this.isRead = (defaults & 0x2000) != 0 ? false : isRead;
        this.messageCategoryWebCode = (defaults & 0x4000) != 0 ? "" : messageCategoryWebCode;
        // These two fields have no parameter: each is "" when its bit (0x8000 or 0x20000) is set
        // and null otherwise.
        this.messageCategoryWebName = (defaults & 0x8000) != 0 ? "" : null;
        this.messageContent = (defaults & 0x10000) != 0 ? "" : messageContent;
        this.moveUrl = (defaults & 0x20000) != 0 ? "" : null;
        // Both shown builders leave readDateTime non-null: the BelnoVex mask sets 0x40000 and the
        // member path substitutes "" for null.
        this.readDateTime = (defaults & 0x40000) != 0 ? "" : readDateTime;
    }

    @Override
    public final int hashCode() {
        // Folds the fields in declaration order with multiplier 31; int overflow simply wraps.
        int result = (isBelnoVex ? 1 : 0) * 31;
        result = (result + Objects.hashCode(msgTag)) * 31;
        result = (result + Objects.hashCode(date)) * 31;
        result = (result + Objects.hashCode(title)) * 31;
        result = (result + Objects.hashCode(content)) * 31;
        result = (result + Objects.hashCode(opened)) * 31;
        result = (result + Objects.hashCode(link)) * 31;
        result = (result + Objects.hashCode(mode)) * 31;
        result = (result + Objects.hashCode(imgCheck)) * 31;
        result = (result + Objects.hashCode(imgUrl)) * 31;
        result = (result + Objects.hashCode(labelCode)) * 31;
        result = (result + Objects.hashCode(createdAt)) * 31;
        result = (result + Objects.hashCode(customerMessageId)) * 31;
        result = (result + (isRead ? 1 : 0)) * 31;
        result = (result + Objects.hashCode(messageCategoryWebCode)) * 31;
        result = (result + Objects.hashCode(messageCategoryWebName)) * 31;
        result = (result + Objects.hashCode(messageContent)) * 31;
        result = (result + Objects.hashCode(moveUrl)) * 31;
        // readDateTime is hashed with a direct call, so hashCode needs it non-null, unlike the
        // null-tolerant Objects.hashCode steps above.
        return readDateTime.hashCode() + result;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // The class is final, so instanceof admits only PushMessage itself.
        if (!(other instanceof PushMessage)) {
            return false;
        }
        PushMessage that = (PushMessage) other;
        // Objects.equals treats two null fields as equal, which matters for the two fields that
        // default to null.
        return isBelnoVex == that.isBelnoVex
                && Objects.equals(msgTag, that.msgTag)
                && Objects.equals(date, that.date)
                && Objects.equals(title, that.title)
                && Objects.equals(content, that.content)
                && Objects.equals(opened, that.opened)
                && Objects.equals(link, that.link)
                && Objects.equals(mode, that.mode)
                && Objects.equals(imgCheck, that.imgCheck)
                && Objects.equals(imgUrl, that.imgUrl)
                && Objects.equals(labelCode, that.labelCode)
                && Objects.equals(createdAt, that.createdAt)
                && Objects.equals(customerMessageId, that.customerMessageId)
                && isRead == that.isRead
                && Objects.equals(messageCategoryWebCode, that.messageCategoryWebCode)
                && Objects.equals(messageCategoryWebName, that.messageCategoryWebName)
                && Objects.equals(messageContent, that.messageContent)
                && Objects.equals(moveUrl, that.moveUrl)
                && Objects.equals(readDateTime, that.readDateTime);
    }

    @Override
    public final String toString() {
        // Lists the fields in declaration order; null fields print as "null".
        return "Push(isBelnoVex=" + isBelnoVex + ", msgTag=" + msgTag + ", date=" + date + ", title=" + title
                + ", content=" + content + ", opened=" + opened + ", link=" + link + ", mode=" + mode
                + ", imgCheck=" + imgCheck + ", imgUrl=" + imgUrl + ", labelCode=" + labelCode + ", createdAt="
                + createdAt + ", customerMessageId=" + customerMessageId + ", isRead=" + isRead
                + ", messageCategoryWebCode=" + messageCategoryWebCode + ", messageCategoryWebName="
                + messageCategoryWebName + ", messageContent=" + messageContent + ", moveUrl=" + moveUrl
                + ", readDateTime=" + readDateTime + ")";
    }
}
