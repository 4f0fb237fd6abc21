package parcel;

import androidx.versionedparcelable.VersionedParcelable;

/**
 * Abstract base with no members of its own; subclasses must supply everything VersionedParcelable requires.
 */
public abstract class VersionedParcelableBase
  implements VersionedParcelable
{
}
