/*
 * A list with pull-to-refresh at the top and pull-to-load-more at the bottom. The header and
 * footer are added as list header and footer views and hidden with a negative padding equal to
 * their measured height. onTouchEvent measures the drag distance from downY and moves each through
 * states 3 (hidden), 1 (pulled, below threshold), 0 (past threshold) and 2 (working), and
 * updateStates applies each state's padding and footer labels. Releasing in state 0 moves to state
 * 2 and calls the listener with true for the header or false for the footer; completeRefresh,
 * setRefreshState or setFooterLoading set the states back.
 */
package com.mirora.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.AppState;
import com.mirora.R;

public class SpringbackListView extends ListView {
	
	/**
	 * Set by startRefreshing. It only changes the footer's state-1 label, and is cleared when the
	 * footer returns to state 3 through completeRefresh or setFooterLoading(false).
	 */
	private boolean headerRefreshing = false;
	private boolean headerPulling = false;
	private boolean footerPulling = false;
	private boolean springbackTriggered;

    private View headerView;
    private int headerState = 3;
    private int headerHeight = 0;
    private boolean headerEnabled = false;
    
    private View footerView;
    private ImageView footerArrow;
    private TextView footerLabel;
    private ProgressBar footerProgress;
    int footerState = 3;
    private int footerHeight = 0;
    /**
     * Set once by setFooter as the inverse of its enabled argument. While it is true the footer
     * takes no touch input and updateStates leaves it alone, whatever setFooterLoading does to
     * footerEnabled.
     */
    private boolean footerDisabled = true;
    private boolean footerEnabled = false;
    
    /**
     * Shared by header and footer pulls: the finger's y when a pull began.
     */
    private int downY;
    /**
     * A pull counts only while its distance stays under this; the constructor sets it to half of
     * AppState's display height in pixels.
     */
    int maxPullDistance = 100;
    
    /**
     * Can also be set through setOnRefreshListener.
     */
    public BooleanCallback listener;
    
    public SpringbackListView(Context context, AttributeSet atts) {
        super(context, atts);
        maxPullDistance = AppState.displayMetrics.heightPixels/2;
    }
    
    /**
     * Builds default FILL_PARENT/WRAP_CONTENT params when the view has none, without attaching
     * them to the view. The height spec is exact only when the params give a positive height, and
     * unspecified otherwise.
     */
    private static void measureView(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
        }
        
        int width = ViewGroup.getChildMeasureSpec(0,0,params.width);
        int height;
        int tempHeight = params.height;
        if (tempHeight > 0) {
            height = MeasureSpec.makeMeasureSpec(tempHeight, MeasureSpec.EXACTLY);
        } else {
            height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        view.measure(width, height);
    }

    /**
     * Does nothing when no listener is set; true means the header fired and false the footer.
     */
    final void notifyListener(boolean isRefresh) {
        if (listener != null) {
            listener.onValueChanged(isRefresh);
        }
    }
    
	/**
	 * Header states 0 to 2 show the header with zero padding, and state 3 hides it with a negative
	 * top padding of its height. The footer is updated only if it was enabled in setFooter, and
	 * its labels and progress bar are changed only if those child views were found.
	 */
	private void updateStates() {
		// Displays header
		if (headerView != null) {
			switch (headerState) {
			case 0:
				headerView.setPadding(0, 0, 0, 0);
				headerView.invalidate();
				break;
			case 1:
				headerView.setPadding(0, 0, 0, 0);
				headerView.invalidate();
				break;
			case 2:
				headerView.setPadding(0, 0, 0, 0);
				headerView.invalidate();
				break;
			case 3:
				headerView.setPadding(0, headerHeight * -1, 0, 0);
				headerView.invalidate();
				break;
			default:
				headerView.setPadding(0, footerHeight * -1, 0, 0);
				headerView.invalidate();
				break;
			}
		}
		
		// Displays Footer
		if (footerView != null && !footerDisabled) {
			switch (footerState) {
			case 0:
				if (footerLabel != null && footerProgress != null) {
					footerArrow.setVisibility(View.VISIBLE);

					// animation for arrow icon
					Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.flip_animation);
					footerArrow.startAnimation(animation);

					footerLabel.setText(R.string.footer_release);
					footerProgress.setVisibility(View.INVISIBLE);
				}
				footerView.setPadding(0, 0, 0, 0);
				footerView.invalidate();
				break;
			case 1:
				if (footerLabel != null && footerProgress != null) {
			        footerArrow.setAnimation(null);
					footerArrow.setVisibility(View.VISIBLE);
					// While headerRefreshing is set, state 1 shows the refreshing text instead of
					// the release text.
					if (headerRefreshing) {
						footerLabel.setText(R.string.header_refreshing);
					} else {
						footerLabel.setText(R.string.footer_release);
					}
					footerProgress.setVisibility(View.INVISIBLE);
				}
				footerView.setPadding(0, 0, 0, 0);
				footerView.invalidate();
				break;
			case 2:
				if (footerLabel != null && footerProgress != null) {
			        footerArrow.setAnimation(null);
					footerArrow.setVisibility(View.GONE);
					footerLabel.setText(R.string.footer_loading);
					footerProgress.setVisibility(View.VISIBLE);
				}
				footerView.setPadding(0, 0, 0, 0);
				footerView.invalidate();
				break;
			case 3:
				footerView.setPadding(0, footerHeight * -1, 0, 0);
				footerView.invalidate();
				break;
			default:
				footerView.setPadding(0, footerHeight * -1, 0, 0);
				footerView.invalidate();
				break;
			}
		}
	}
	
	/**
	 * Stops new header pulls without changing the header's current state or padding.
	 */
	public final void disableHeader() {
		headerEnabled = false;
	}
	
    public final void setHeader(View view, boolean headerEnabled) {
    	headerView = view;
    	this.headerEnabled = headerEnabled;
        // Added through super because addHeaderView is overridden to call this method, which would
        // otherwise recurse.
        super.addHeaderView(headerView);
        measureView(headerView);
        // measure(0, 0) leaves both sizes unspecified, so headerHeight is the header's natural
        // height and replaces what measureView measured.
        headerView.measure(0, 0);
        headerHeight = headerView.getMeasuredHeight();
        headerView.setPadding(0, 0, 0, 0);
		if (headerEnabled) {
			// Example: a 60-pixel header gets a top padding of -60, which moves it fully out of
			// view until a pull starts.
			headerView.setPadding(0, headerHeight * -1, 0, 0);
		}
		headerView.invalidate();
    }
	
    public final void setOnRefreshListener(BooleanCallback listener) {
        this.listener = listener;
    }
	
	/**
	 * Completing the header only hides it; completing the footer also clears headerRefreshing.
	 */
	public final void completeRefresh(boolean header) {
		if (header) {
			headerState = 3;
		} else {
			footerState = 3;
			headerRefreshing = false;
		}
		updateStates();
	}
    
	/**
	 * The state is applied as given, with no range check; updateStates hides the footer for any
	 * unknown value.
	 */
	public final void setRefreshState(boolean header, int state) {
		if (header) {
			headerState = state;
		} else {
			footerState = state;
		}
		updateStates();
	}
	
	/**
	 * Any footer added through the standard method becomes an enabled springback footer.
	 */
	@Override
	public void addFooterView(View v) {
		setFooter(v, true);
	}
	
    @Override
    public void addHeaderView(View v) {
        setHeader(v, true);
    }
	
	public final void setFooter(View view, boolean enabled) {
		footerView = view;
		footerEnabled = enabled;
		footerDisabled = !enabled;
		super.addFooterView(footerView);
        measureView(footerView);
		// Padding is cleared before measuring so the height does not include an earlier negative
		// padding.
		footerView.setPadding(0, 0, 0, 0);
		footerView.measure(0, 0);
		footerHeight = footerView.getMeasuredHeight();
		footerView.setPadding(0, 0, 0, 0);
		if (footerEnabled) {
			footerView.setPadding(0, footerHeight * -1, 0, 0);
			// These child views are looked up only for an enabled footer.
			footerArrow = (ImageView) footerView.findViewById(R.id.arrow);
			footerLabel = (TextView) footerView.findViewById(R.id.message);
			footerProgress = (ProgressBar) footerView.findViewById(R.id.list_footer_progressbar);
			// listen to the last item clicked event
			footerView.setOnClickListener(new SpringbackClickListener(this));
		}
		footerView.invalidate();
	}
	
	/**
	 * true puts the footer in state 1, shown with zero padding; false hides it in state 3 and
	 * clears headerRefreshing.
	 */
	public final void setFooterLoading(boolean enabled) {
		footerEnabled = enabled;
		if (enabled) {
			footerState = 1;
			updateStates();
		} else {
			footerState = 3;
			headerRefreshing = false;
			updateStates();
		}
	}
	
	public final boolean isFooterEnabled() {
		return footerEnabled;
	}
	
	public final int getFooterState() {
		return footerState;
	}
	
	public final View getFooterView() {
		return footerView;
	}
	
	/**
	 * Shows the footer in state 1, whose label reads as refreshing while headerRefreshing is set.
	 */
	public final void startRefreshing() {
		headerRefreshing = true;
		if(headerRefreshing) {
        	setFooterLoading(true);
		}
	}

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            	// A pull starts only when the list shows its first row, for the header, or its
            	// last row, for the footer. A short list can start both at once, and they share
            	// downY.
            	if (headerEnabled && getFirstVisiblePosition() == 0 && !headerPulling) {
        			downY = (int) event.getY();
        			headerPulling = true;
            	}
            	if (footerEnabled && getLastVisiblePosition() == getCount()-1 && !footerPulling) {
            		if (!footerDisabled) {
            			downY = (int) event.getY();
            			footerPulling = true;
            		}
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            	// On release, state 0 becomes 2 and the listener is told which end fired. State 1
            	// only has its layout applied again, and state 2 is left alone. The pulling flag
            	// is cleared in every case.
            	if (headerEnabled && headerPulling) {
            		if (headerState != 2) {
	            		int oldState = headerState;
	            		if (headerState == 1) {
	            			updateStates();
	            		}
	            		if (headerState == 0) {
	            			headerState = 2;
	            			updateStates();
	            			notifyListener(true);
	            		}
            		}
            		headerPulling = false;
                }
            	if (footerEnabled && footerPulling && !footerDisabled) {
            		if (footerState != 2) {
	            		int oldState = footerState;
	            		if (footerState == 1) {
	            			updateStates();
	            		}
	            		if (footerState == 0) {
	            			footerState = 2;
	            			updateStates();
	            			notifyListener(false);
	            		}
            		}
            		footerPulling = false;
                }
            	springbackTriggered = false;
                break;
            case MotionEvent.ACTION_MOVE:
            	int curY = (int) event.getY();
				// Move events can also start a pull, so a drag that reaches the top or bottom
				// partway through a gesture is measured from the current y.
				if (headerEnabled && getFirstVisiblePosition() == 0 && !headerPulling) {
        			downY = curY;
        			headerPulling = true;
            	}
            	if (footerEnabled && getLastVisiblePosition() == getCount()-1 && !footerPulling) {
            		if (!footerDisabled) {
            			downY = curY;
            			footerPulling = true;
            		}
                }
            	
            	// trigger for header refresh
                if (headerEnabled && headerState != 2) {
                    if (headerPulling) {
                        // Only downward drags shorter than maxPullDistance are handled. State 3
                        // becomes 1 on any downward distance, 1 becomes 0 once the distance
                        // reaches headerHeight, and 0 drops back to 1 below it.
                        if (curY > 0 && curY-downY > 0 && curY-downY < maxPullDistance && headerView != null) {
    	                	if (headerState == 0) {
    	                		if (curY-downY < headerHeight && curY-downY > 0) {
    	                			headerState = 1;
    	                			updateStates();
    	                		} else if (curY-downY <= 0) {
    	                			headerState = 3;
    	                			updateStates();
    	                		}
    	                	}
    	                	if (headerState == 1) {
    	                		if (curY-downY >= headerHeight) {
    	                			headerState = 0;
    	                			springbackTriggered = true;
    	                			updateStates();
    	                		} else if (curY-downY <= 0) {
    	                			headerState = 3;
    	                			updateStates();
    	                		}
    	                	}
                        	if (headerState == 3) {
                        		if (curY-downY > 0) {
                        			headerState = 1;
                        			updateStates();
                        		}
                        	}
                        	
                        	// Update layout of pulling down with the finger
        	                if (headerState == 1) {
	                            // The header grows only by the distance beyond its own height.
	                            // Example: headerHeight 60, downY 100 and curY 190 give a distance
	                            // of 90, state 0 and a top padding of 30; at curY 140 the padding
	                            // stays 0.
	                            int space = curY-downY-headerHeight;
	                            headerView.setPadding(0, space <= 0 ? 0 : space, 0, 0);
	                            headerView.invalidate();
        	                } else if (headerState == 0) {
	                            int space = curY-downY-headerHeight;
	                            headerView.setPadding(0, space <= 0 ? 0 : space, 0, 0);
	                            headerView.invalidate();
        	                }
        	            }
                    }
                }
                
            	// trigger for loading more
                if (footerEnabled && footerState != 2) {
                	if (footerPulling) {
                        // Mirrors the header for upward drags, where curY - downY is negative and
                        // -footerHeight is the threshold.
                        if (curY > 0 && curY-downY < 0 && curY-downY > -maxPullDistance && footerView != null && !footerDisabled) {
    	                	if (footerState == 0) {
    	                		if (curY-downY > -footerHeight && curY-downY < 0) {
    	                			footerState = 1;
    	                			updateStates();
    	                		} else if (curY-downY >= 0) {
    	                			footerState = 3;
    	                			updateStates();
    	                		}
    	                	}
    	                	if (footerState == 1) {
    	                		if (curY-downY <= -footerHeight) {
    	                			footerState = 0;
    	                			springbackTriggered = true;
    	                			updateStates();
    	                		} else if (curY-downY >= 0) {
    	                			footerState = 3;
    	                			updateStates();
    	                		}
    	                	}
                        	if (footerState == 3) {
                        		if (curY-downY < 0) {
                        			footerState = 1;
                        			updateStates();
                        		}
                        	}
                        	
                        	// Update layout of pulling up with the finger
        	                if (footerState == 1) {
	                            // Example: footerHeight 50, downY 400 and curY 320 give a distance
	                            // of -80, state 0 and a bottom padding of -(50 - 80) = 30.
	                            int space = -(footerHeight+curY-downY);
	                            footerView.setPadding(0, 0, 0, space <= 0 ? 0: space);
	                            footerView.invalidate();
                            } else if(footerState == 0) {
                            	int space = -(footerHeight+curY-downY);
	                            footerView.setPadding(0, 0, 0, space <= 0 ? 0 : space);
	                            footerView.invalidate();
                            }
        	            }
                    }
                }
                break;
            default:
                break;
        }

        // The event always reaches ListView as well, so the list keeps scrolling during a pull.
        return super.onTouchEvent(event);
    }
	
}
