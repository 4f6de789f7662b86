/*
 * Describes one module entry that Gson fills from server JSON and that Android can pass between
 * components as a Parcelable. Several fields accept alternative JSON key spellings. String getters
 * never return null, and string setters store an empty string in place of null, so callers can
 * compare and concatenate without null checks. Identity for equals and hashCode rests on the id
 * alone. writeToParcel, the Parcel constructor and readFromParcel must handle the same fields in
 * the same order, because a Parcel is read back strictly in the order it was written.
 */
package cn.edu.belriza.PKUAndroid.bean.module;

import android.os.Parcel;
import android.os.Parcelable;

import cn.edu.belriza.PKUAndroid.utils.GsonUtil;

import com.google.gson.annotations.SerializedName;

public class ModuleBean implements Parcelable {
  /**
   * Android looks up this static field by the name CREATOR when rebuilding a ModuleBean from a
   * Parcel; newArray supplies typed arrays of the requested size.
   */
  public static final Creator<ModuleBean> CREATOR =
      new Creator<ModuleBean>() {
        @Override
        public ModuleBean createFromParcel(Parcel source) {
          return new ModuleBean(source);
        }

        @Override
        public ModuleBean[] newArray(int size) {
          return new ModuleBean[size];
        }
      };

  /**
   * Without SerializedName, Gson maps the JSON key "id" by the field name; icon, content, tag,
   * logo, key, value, num and date are mapped the same way.
   */
  private String id;

  /**
   * Gson fills name from "name", "title" or "mc", whichever is present, and writes it back under
   * "name".
   */
  @SerializedName(
      value = "name",
      alternate = {"title", "mc"})
  private String name;

  private String icon;

  @SerializedName(
      value = "img_url",
      alternate = {"img"})
  private String img;

  /**
   * Plain int that is carried through parcelling; it has no SerializedName and the copy
   * constructor does not copy it.
   */
  private int imgLocalRec;

  @SerializedName(
      value = "dsc",
      alternate = {"desc"})
  private String dsc;

  private String content;

  @SerializedName(
      value = "redirect",
      alternate = {"url"})
  private String redirect;

  /**
   * Read from either "is_open" or "no_login" and written back as "is_open"; when neither key is
   * present the flag stays false.
   */
  @SerializedName(
      value = "is_open",
      alternate = {"no_login"})
  private boolean isOpen;

  private String tag;

  @SerializedName("tag_color")
  private String tagColor;

  @SerializedName("has_menus")
  private boolean hasMenus;

  private String logo;

  // 标记模块是否处于可编辑状态
  private boolean isEdit = false;
  private int editType;

  // 标记模块属于校园推送
  private boolean isSchoolPush = false;

  private String key;
  private String value;
  private String num;
  private String date;

  // 标记用户是否已经添加这个模块
  private boolean isAdded = false;

  @SerializedName("is_module")
  private boolean isModule;

  /**
   * These convenience constructors go through the setters, so a null name or redirect is stored as
   * an empty string; every other field keeps its Java default.
   */
  public ModuleBean(String name) {
    setName(name);
  }

  public ModuleBean(String name, String redirect) {
    setName(name);
    setRedirect(redirect);
  }

  public ModuleBean(String name, String redirect, boolean isOpen) {
    setName(name);
    setRedirect(redirect);
    setOpen(isOpen);
  }

  /**
   * Copies field by field through the getters and setters, so nulls in temp arrive as empty
   * strings. imgLocalRec, logo, isSchoolPush, key, value, num, date and isAdded are not copied and
   * keep their defaults.
   */
  public ModuleBean(ModuleBean temp) {
    setId(temp.getId());
    setName(temp.getName());
    setIcon(temp.getIcon());
    setImg(temp.getImg());
    setDsc(temp.getDsc());
    setRedirect(temp.getRedirect());
    setOpen(temp.isOpen());
    setTag(temp.getTag());
    setTagColor(temp.getTagColor());
    setHasMenus(temp.isHasMenus());
    setEdit(temp.isEdit());
    setEditType(temp.getEditType());
    setContent(temp.getContent());
    setModule(temp.isModule());
  }

  /**
   * Reads the fields directly and bypasses the setters, so a null written to the Parcel stays null
   * here; the getters still hide it by returning an empty string. Each boolean comes back from a
   * single byte, and any non-zero byte counts as true.
   */
  protected ModuleBean(Parcel in) {
    id = in.readString();
    name = in.readString();
    icon = in.readString();
    img = in.readString();
    imgLocalRec = in.readInt();
    dsc = in.readString();
    content = in.readString();
    redirect = in.readString();
    isOpen = in.readByte() != 0;
    tag = in.readString();
    tagColor = in.readString();
    hasMenus = in.readByte() != 0;
    logo = in.readString();
    isEdit = in.readByte() != 0;
    editType = in.readInt();
    isSchoolPush = in.readByte() != 0;
    key = in.readString();
    value = in.readString();
    num = in.readString();
    date = in.readString();
    isAdded = in.readByte() != 0;
    isModule = in.readByte() != 0;
  }

  public boolean isSchoolPush() {
    return isSchoolPush;
  }

  public void setSchoolPush(boolean schoolPush) {
    isSchoolPush = schoolPush;
  }

  @Override
  public String toString() {
    return GsonUtil.GsonString(this);
  }

  /**
   * Two modules are equal when their ids match, whatever their other fields hold. Because getId
   * maps null to an empty string, two beans without an id count as equal.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof ModuleBean)) return false;
    ModuleBean other = (ModuleBean) o;
    return getId().equals(other.getId());
  }

  /**
   * Hashes the same non-null id that equals compares, so HashSet and HashMap treat all beans with
   * one id as a single entry.
   */
  @Override
  public int hashCode() {
    return getId().hashCode();
  }

  /** @return non-null */
  public String getId() {
    if (id == null) return "";
    return id;
  }

  /**
   * Every string setter in this class replaces null with an empty string before storing, so after
   * any setter call the field itself is non-null.
   */
  public void setId(String id) {
    if (id == null) id = "";
    this.id = id;
  }

  /** @return non-null */
  public String getName() {
    if (name == null) return "";
    return name;
  }

  public void setName(String name) {
    if (name == null) name = "";
    this.name = name;
  }

  /** @return non-null */
  public String getIcon() {
    if (icon == null) return "";
    return icon;
  }

  public void setIcon(String icon) {
    if (icon == null) icon = "";
    this.icon = icon;
  }

  /** @return non-null */
  public String getImg() {
    if (img == null) return "";
    return img;
  }

  public void setImg(String img) {
    if (img == null) img = "";
    this.img = img;
  }

  public int getImgLocalRec() {
    return imgLocalRec;
  }

  public void setImgLocalRec(int imgLocalRec) {
    this.imgLocalRec = imgLocalRec;
  }

  /** @return non-null */
  public String getDsc() {
    if (dsc == null) return "";
    return dsc;
  }

  public void setDsc(String dsc) {
    if (dsc == null) dsc = "";
    this.dsc = dsc;
  }

  /** @return non-null */
  public String getRedirect() {
    if (redirect == null) return "";
    return redirect;
  }

  public void setRedirect(String redirect) {
    if (redirect == null) redirect = "";
    this.redirect = redirect;
  }

  public boolean isOpen() {
    return isOpen;
  }

  /**
   * Unlike the other setters, this one returns this so calls can be chained, e.g. new
   * ModuleBean(name, url).setOpen(true).
   */
  public ModuleBean setOpen(boolean open) {
    isOpen = open;
    return this;
  }

  /** @return non-null */
  public String getTag() {
    if (tag == null) return "";
    return tag;
  }

  public void setTag(String tag) {
    if (tag == null) tag = "";
    this.tag = tag;
  }

  /** @return non-null */
  public String getTagColor() {
    if (tagColor == null) return "";
    return tagColor;
  }

  public void setTagColor(String tagColor) {
    if (tagColor == null) tagColor = "";
    this.tagColor = tagColor;
  }

  public boolean isHasMenus() {
    return hasMenus;
  }

  public void setHasMenus(boolean hasMenus) {
    this.hasMenus = hasMenus;
  }

  /** @return non-null */
  public String getLogo() {
    if (logo == null) return "";
    return logo;
  }

  public void setLogo(String logo) {
    if (logo == null) logo = "";
    this.logo = logo;
  }

  public boolean isEdit() {
    return isEdit;
  }

  public void setEdit(boolean edit) {
    isEdit = edit;
  }

  public int getEditType() {
    return editType;
  }

  public void setEditType(int editType) {
    this.editType = editType;
  }

  /** @return non-null */
  public String getKey() {
    if (key == null) return "";
    return key;
  }

  public void setKey(String key) {
    if (key == null) key = "";
    this.key = key;
  }

  /** @return non-null */
  public String getValue() {
    if (value == null) return "";
    return value;
  }

  public void setValue(String value) {
    if (value == null) value = "";
    this.value = value;
  }

  /** @return non-null */
  public String getNum() {
    if (num == null) return "";
    return num;
  }

  public void setNum(String num) {
    if (num == null) num = "";
    this.num = num;
  }

  /** @return non-null */
  public String getDate() {
    if (date == null) return "";
    return date;
  }

  public void setDate(String date) {
    if (date == null) date = "";
    this.date = date;
  }

  /** @return non-null */
  public String getContent() {
    if (content == null) return "";
    return content;
  }

  public void setContent(String content) {
    if (content == null) content = "";
    this.content = content;
  }

  public boolean isAdded() {
    return isAdded;
  }

  public void setAdded(boolean added) {
    isAdded = added;
  }

  public boolean isModule() {
    return isModule;
  }

  public void setModule(boolean module) {
    isModule = module;
  }

  /**
   * No file descriptors are written to the Parcel, so the contents flag is 0.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The write order defines the Parcel layout: strings, imgLocalRec as an int, each boolean as
    // one byte (1 or 0), and editType as an int. A new field must go in at the same position here,
    // in the Parcel constructor and in readFromParcel.
    dest.writeString(id);
    dest.writeString(name);
    dest.writeString(icon);
    dest.writeString(img);
    dest.writeInt(imgLocalRec);
    dest.writeString(dsc);
    dest.writeString(content);
    dest.writeString(redirect);
    dest.writeByte(isOpen ? (byte) 1 : (byte) 0);
    dest.writeString(tag);
    dest.writeString(tagColor);
    dest.writeByte(hasMenus ? (byte) 1 : (byte) 0);
    dest.writeString(logo);
    dest.writeByte(isEdit ? (byte) 1 : (byte) 0);
    dest.writeInt(editType);
    dest.writeByte(isSchoolPush ? (byte) 1 : (byte) 0);
    dest.writeString(key);
    dest.writeString(value);
    dest.writeString(num);
    dest.writeString(date);
    dest.writeByte(isAdded ? (byte) 1 : (byte) 0);
    dest.writeByte(isModule ? (byte) 1 : (byte) 0);
  }

  /**
   * Overwrites every field of an existing instance in writeToParcel order. Like the Parcel
   * constructor it bypasses the setters, so null strings can be stored.
   */
  public void readFromParcel(Parcel source) {
    this.id = source.readString();
    this.name = source.readString();
    this.icon = source.readString();
    this.img = source.readString();
    this.imgLocalRec = source.readInt();
    this.dsc = source.readString();
    this.content = source.readString();
    this.redirect = source.readString();
    this.isOpen = source.readByte() != 0;
    this.tag = source.readString();
    this.tagColor = source.readString();
    this.hasMenus = source.readByte() != 0;
    this.logo = source.readString();
    this.isEdit = source.readByte() != 0;
    this.editType = source.readInt();
    this.isSchoolPush = source.readByte() != 0;
    this.key = source.readString();
    this.value = source.readString();
    this.num = source.readString();
    this.date = source.readString();
    this.isAdded = source.readByte() != 0;
    this.isModule = source.readByte() != 0;
  }
}
