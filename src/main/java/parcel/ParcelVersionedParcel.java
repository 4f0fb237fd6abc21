/*
 * Adapts an android.os.Parcel to androidx VersionedParcel. Strings go straight to the Parcel,
 * closeField back-patches a field's length at its recorded start, and createSubParcel opens a
 * nested view on the same Parcel from its current position. Sub-parcels share the read, write and
 * parcelizer caches with their parent and add two spaces of indent per level.
 */
package parcel;

import android.os.Parcel;
import android.util.SparseIntArray;

import androidx.collection.ArrayMap;
import androidx.versionedparcelable.VersionedParcel;

import java.lang.reflect.Method;

public class ParcelVersionedParcel
  extends VersionedParcel
{
  public final String indent;
  public final Parcel parcel;
  public final int dataSize;
  public final int startPosition;
  public final SparseIntArray positionMap = new SparseIntArray();
  public int readLimit = 0;
  public int currentFieldKey = -1;
  
  @Override
  public void closeField()
  {
    // At the initial key of -1 nothing is written. Otherwise, for a field started at 100 with the
    // cursor now at 140, the int 40 is written at 100 and the cursor returns to 140; a key missing
    // from positionMap reads as start 0.
    int iTemp = this.currentFieldKey;
    if (iTemp >= 0)
    {
      iTemp = this.positionMap.get(iTemp);
      int i = this.parcel.dataPosition();
      this.parcel.setDataPosition(iTemp);
      this.parcel.writeInt(i - iTemp);
      this.parcel.setDataPosition(i);
    }
  }
  
  @Override
  public VersionedParcel createSubParcel()
  {
    Parcel lParcel = this.parcel;
    int lReadLimit = this.readLimit;
    return new ParcelVersionedParcel(lParcel, lParcel.dataPosition(), lReadLimit == this.startPosition ? this.dataSize : lReadLimit, new StringBuilder().append(this.indent).append("  ").toString(), mReadCache, mWriteCache, mParcelizerCache);
  }
  
  @Override
  public String readString()
  {
    return this.parcel.readString();
  }
  
  @Override
  public void writeString(String paramString)
  {
    this.parcel.writeString(paramString);
  }
  
  public ParcelVersionedParcel(Parcel parcel)
  {
    this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new ArrayMap<String, Method>(), new ArrayMap<String, Method>(), new ArrayMap<String, Class>());
  }
  
  public ParcelVersionedParcel(Parcel parcel, int startPosition, int dataSize, String indent, ArrayMap<String, Method> readCache, ArrayMap<String, Method> writeCache, ArrayMap<String, Class> parcelizerCache)
  {
    super(readCache, writeCache, parcelizerCache);
    this.parcel = parcel;
    this.startPosition = startPosition;
    this.dataSize = dataSize;
    this.readLimit = startPosition;
    this.indent = indent;
  }
}
