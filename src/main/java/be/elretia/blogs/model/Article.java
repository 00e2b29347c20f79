package be.elretia.blogs.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * An article of a blog's feed. Parcelable, so the list travels to the details screen.
 */
public class Article implements Parcelable {

	private String title;
	private String url;
	private String imageUrl;
	private String thumbUrl;
	private String author;
	private Date date;
	private String description;

	public Article() {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(url);
		dest.writeString(imageUrl);
		dest.writeString(thumbUrl);
		dest.writeString(author);
		dest.writeSerializable(date);
		dest.writeString(description);
	}

	public static final Parcelable.Creator<Article> CREATOR = new Parcelable.Creator<Article>() {
		@Override
		public Article createFromParcel(Parcel in) {
			Article article = new Article();
			article.title = in.readString();
			article.url = in.readString();
			article.imageUrl = in.readString();
			article.thumbUrl = in.readString();
			article.author = in.readString();
			article.date = (Date) in.readSerializable();
			article.description = in.readString();
			return article;
		}

		@Override
		public Article[] newArray(int size) {
			return new Article[size];
		}
	};
}
