/*
 * Shows a poem's comments in a list that loads pages of ten from the REST client. The poem arrives
 * as JSON in an intent extra. Its id drives each page request and its slug builds the share link.
 * The scroll listener, the swipe-to-refresh listener and loadComments share the offSet field and
 * the loading flag. A request sets loading, its callback clears it, and on an error the callback
 * moves offSet back one page. Pull-to-refresh stays disabled until a response arrives, and the
 * empty-state text is updated after each response.
 */
package com.ralvadex.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvadex.R;
import com.ralvadex.model.Comment;
import com.ralvadex.model.Poem;
import com.ralvadex.rest.RestClient;
import com.ralvadex.util.AppMethods;
import com.ralvadex.views.adapters.CommentsAdapter;
import com.google.firebase.perf.metrics.AppStartTrace;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentsActivity extends RealmActivity {

	/**
	 * Intent extra key for the poem, sent as JSON and parsed in onCreate with
	 * AppMethods.getRealmGson().
	 */
	public static String EXTRA_POEM = "extra_poem";

	private Poem poem;
	private TextView btnShareStory;
	private ProgressBar pbLoading;

	private RecyclerView recyclerView;
	private SwipeRefreshLayout mSwipeRefreshLayout;

	private LinearLayoutManager mLayoutManager;

	/**
	 * True while a page request is in flight, so that scrolling does not enqueue another page
	 * before the callback clears it.
	 */
	private boolean loading = false;
	int visibleItemCount;
	int totalItemCount;
	int pastVisiblesItems;

	/**
	 * Offset of the last page requested. A scroll to the end adds 10, a refresh resets it to 0,
	 * and a failed request takes 10 off.
	 */
	int offSet = 0;

	public CommentsAdapter commentsAdapter;

	public Toolbar toolbar;

	@Override protected int getLayoutResource() {
		return R.layout.activity_comment;
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		AppStartTrace.setLauncherActivityOnCreateTime("com.ralvadex.views.CommentsActivity");
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String poemJson = intent.getStringExtra(EXTRA_POEM);
		// The poem is rebuilt before any view is set up, because the title, every page request and
		// the share link read from it.
		poem = AppMethods.getRealmGson().fromJson(poemJson, Poem.class);

		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		ActionBar actionBar = getSupportActionBar();

		actionBar.setTitle(getString(R.string.comments_title, poem.getTitle()));

		actionBar.setDisplayHomeAsUpEnabled(true);

		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		if (mSwipeRefreshLayout != null) {
			mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override public void onRefresh() {
					// A refresh starts again from the first page. The layout stays disabled until
					// the callback enables it again, so a second pull cannot start a parallel
					// request.
					offSet = 0;
					loadComments(poem.getId(), offSet);
					mSwipeRefreshLayout.setEnabled(false);
				}
			});
		}
		// No pull-to-refresh until the first load responds.
		mSwipeRefreshLayout.setEnabled(false);

		//recyclerView
		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		recyclerView.setHasFixedSize(true);
		recyclerView.setNestedScrollingEnabled(false);

		mLayoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(mLayoutManager);

		commentsAdapter = new CommentsAdapter(this);
		recyclerView.setAdapter(commentsAdapter);

		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				visibleItemCount = mLayoutManager.getChildCount();
				totalItemCount = mLayoutManager.getItemCount();
				pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

				// A further page is requested only when the adapter's comment count is a multiple
				// of 10, meaning each page so far came back full. For example, after pages of 10
				// and 7 the count is 17, and 17 % 10 = 7, so paging stops.
				if (!loading && commentsAdapter.getCommentCount() % 10 == 0) {
					// The last item is on screen. For example, with 20 items, the first visible at
					// 14 and 6 children, 14 + 6 >= 20, so offSet goes from 10 to 20 and that page
					// is fetched.
					if (visibleItemCount + pastVisiblesItems >= totalItemCount) {
						offSet += 10;
						loadComments(poem.getId(), offSet);
					}
				}
			}
		});

		pbLoading = (ProgressBar) findViewById(R.id.pb_loading);
		// First page, at offset 0.
		loadComments(poem.getId(), offSet);

		btnShareStory = (TextView) findViewById(R.id.btn_share_story);
		btnShareStory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppMethods.openLinkInBrowser(CommentsActivity.this,
						getString(R.string.poem_comment_link, poem.getSlug()));
				logFirebaseOutboundLinks(CommentsActivity.class.getSimpleName(),
						getString(R.string.poem_comment_link, poem.getSlug()));
			}
		});
	}

	/**
	 * The parameter offSet hides the field. The callbacks read this request's offset through the
	 * parameter and write the field through CommentsActivity.this.offSet.
	 */
	private void loadComments(String poemId, int offSet) {
		loading = true;
		RestClient.getClient().getComments(poemId, offSet, 10).enqueue(new Callback<List<Comment>>() {
			@Override public void onResponse(Call<List<Comment>> call, Response<List<Comment>> response) {
				// Every response hides the spinner, ends the refresh, allows pulling again and
				// clears loading, whether or not it succeeded.
				pbLoading.setVisibility(View.GONE);
				mSwipeRefreshLayout.setRefreshing(false);
				mSwipeRefreshLayout.setEnabled(true);
				loading = false;
				if (response.isSuccessful()) {
					// The old load-more row is removed before the new page is added, so only the
					// latest page can end with one.
					commentsAdapter.removeLoadMoreIfExists();
					List<Comment> comments = response.body();
					// add load more
					if (comments.size() >= 10) {
						Comment loadMore = new Comment();
						loadMore.setType(CommentsAdapter.TYPE_LOAD_MORE);
						comments.add(loadMore);
					}
					commentsAdapter.addComments(comments, offSet);
					showHideNoCommentsFound();
				} else {
					// A failed page is asked for again on the next scroll.
					CommentsActivity.this.offSet = offSet - 10;
					showHideNoCommentsFound();
					Toast.makeText(CommentsActivity.this, response.message(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override public void onFailure(Call<List<Comment>> call, Throwable t) {
				// For example, a failure at offset 20 sets offSet to 10. The next scroll to the
				// end adds 10 and requests 20 again.
				CommentsActivity.this.offSet = offSet - 10;
				showHideNoCommentsFound();
				pbLoading.setVisibility(View.GONE);
				mSwipeRefreshLayout.setRefreshing(false);
				mSwipeRefreshLayout.setEnabled(true);
				loading = false;
			}
		});
	}

	private void showHideNoCommentsFound() {
		// getItemCount counts every row, including a load-more placeholder.
		if(commentsAdapter.getItemCount() > 0) {
			findViewById(R.id.tv_no_comments_found).setVisibility(View.GONE);
		}else {
			findViewById(R.id.tv_no_comments_found).setVisibility(View.VISIBLE);
		}
	}

	@Override public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override protected void onStart() {
		// The Firebase AppStartTrace times for start and resume are recorded under this class name
		// before the super call runs.
		AppStartTrace.setLauncherActivityOnStartTime("com.ralvadex.views.CommentsActivity");
		super.onStart();
	}

	@Override
	protected void onResume() {
		AppStartTrace.setLauncherActivityOnResumeTime("com.ralvadex.views.CommentsActivity");
		super.onResume();
	}

}
