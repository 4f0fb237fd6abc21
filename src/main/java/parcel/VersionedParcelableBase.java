package parcel;

import parcel.c_2;

/**
 * Abstract base with no members of its own; subclasses must supply everything c_2 requires.
 */
public abstract class VersionedParcelableBase
  implements c_2
{
}
