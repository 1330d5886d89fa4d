package app.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import g.n.b.y

/**
 * Titles are read by the same index as fragments, so titles needs at least as many entries.
 */
class TabPagerAdapter(
		val fragments: List<Fragment>,
		val titles: List<String>,
		fm: FragmentManager
) : y(fm, 0) {

	override fun c(): Int {
		return fragments.size
	}

	override fun d(position: Int): CharSequence? {
		return titles[position]
	}

	override fun k(position: Int): Fragment {
		return fragments[position]
	}
}
