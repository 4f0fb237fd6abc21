package app.avancedetail

import app.base.CoroutineViewModel

/**
 * The volume detail screen shows only the item it is given as argument; it loads nothing.
 */
class AvanceVolumenDetailViewModel : CoroutineViewModel()
