/*
 * Serves a fixed list of fragments to a pager and takes each title from the same index, so titles
 * must have at least as many entries as fragments.
 */
package app.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class TabPagerAdapter(
		val fragments: List<Fragment>,
		val titles: List<String>,
		fm: FragmentManager
) : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {

	override fun getCount(): Int {
		return fragments.size
	}

	override fun getPageTitle(position: Int): CharSequence? {
		return titles[position]
	}

	override fun getItem(position: Int): Fragment {
		return fragments[position]
	}
}
